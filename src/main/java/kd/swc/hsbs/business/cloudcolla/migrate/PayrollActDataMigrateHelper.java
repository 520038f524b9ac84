/*
 * Copies payroll activities from t_hsas_payrollact into t_hsbs_payrollact with one insert-select
 * statement on the SWC_ROUETE route, and logs once it returns.
 */
package kd.swc.hsbs.business.cloudcolla.migrate;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.swc.hsbp.common.constants.SWCConstants;
import kd.swc.hsbp.common.util.SWCDbUtil;

/**
 * 薪酬算薪活动数据迁移
 */
public class PayrollActDataMigrateHelper {

    private static final Log log = LogFactory.getLog(PayrollActDataMigrateHelper.class);

    /**
     * 将核算的算薪活动迁移到薪酬基础数据，已迁移的不再迁移
     */
    public static void dataMigrate() {
        // The not exists check on fid skips rows already copied, so repeated runs add only new
        // activities.
        String sql = "insert into t_hsbs_payrollact(fid,fnumber,fname) select act.fid,act.fnumber,act.fname from t_hsas_payrollact act "
                + "where not exists (select 1 from t_hsbs_payrollact bsact where bsact.fid = act.fid)";
        SWCDbUtil.execute(SWCConstants.SWC_ROUETE, sql, new Object[0]);
        log.info("PayrollActDataMigrateHelper dataMigrate success");
    }
}
