/*
 * Runs as a platform upgrade hook: after the upgrade SQL has executed, it calls the payroll data
 * migration helper once and logs before and after. The version, iteration, database key and SQL
 * file name it receives are not used.
 */
package kd.swc.hsbs.mservice.migrate;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.swc.hsbs.business.cloudcolla.migrate.PayrollActDataMigrateHelper;

/**
 * 薪酬算薪数据迁移升级服务
 */
public class PayrollActDataMigrateService implements IUpgradeService {
    private static final Log log = LogFactory.getLog(PayrollActDataMigrateService.class);


    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        log.info("PayrollActDataMigrateService dataMigrate start...");
        PayrollActDataMigrateHelper.dataMigrate();
        log.info("PayrollActDataMigrateService dataMigrate end...");
        // Returns null instead of an UpgradeResult object.
        return null;
    }

}
