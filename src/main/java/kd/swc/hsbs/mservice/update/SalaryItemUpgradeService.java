/*
 * Copies each salary item type's calculation block onto the salary items of that type, then sets
 * ftaxtag to '0' on items whose fareatype is '1'. The types are read first, and if none exist the
 * method returns before either update. Both updates run inside one required transaction, and any
 * exception is logged without being rethrown.
 */
package kd.swc.hsbs.mservice.update;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.swc.hsbp.common.constants.SWCConstants;
import kd.swc.hsbp.common.util.SWCDbUtil;

/**
 * <b>薪酬项目更新任务。</b>
 */
public class SalaryItemUpgradeService implements IUpgradeService {

    private static final Log log = LogFactory.getLog(SalaryItemUpgradeService.class);

    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration,
                                                   String dbKey, String sqlFileName) {

        // 更新薪酬项目运算区块
        String sql = "select fid,fcalblock from t_hsbs_salitemtype";
        DataSet dataSet = SWCDbUtil.queryDataSet("querySalaryItemType", SWCConstants.SWC_ROUETE,
            sql, new Object[0]);
        List<Object[]> salItemTypeInfo = new ArrayList<>(10);
        while (dataSet.hasNext()) {
            Row salItemTypeRow = dataSet.next();
            // Values follow the update's placeholders: the block for the set clause, then the type
            // id for the where clause.
            Object[] salItemTypeArray = {
                    salItemTypeRow.getString("fcalblock"),
                    salItemTypeRow.getLong("fid")};
            salItemTypeInfo.add(salItemTypeArray);
        }
        dataSet.close();
        // With no salary item types, neither the block update nor the tax tag update runs.
        if (salItemTypeInfo == null || salItemTypeInfo.size() == 0) {
            return null;
        }

        TXHandle txHandle = TX.required();
        try {
            sql = "update t_hsbs_salaryitem set fcalblock = ? where fsalaryitemtypeid = ?";
            SWCDbUtil.executeBatch(SWCConstants.SWC_ROUETE, sql, salItemTypeInfo);
            log.info("t_hsbs_salaryitem update fcalblock success");

            sql = "update t_hsbs_salaryitem set ftaxtag = '0' where fareatype = '1'";
            SWCDbUtil.update(SWCConstants.SWC_ROUETE, sql, new Object[0]);
            log.info("t_hsbs_salaryitem update ftaxtag success");
        } catch (Exception exception) {
            log.error("SalaryItemUpgradeService error,", exception);
        } finally {
            txHandle.close();
        }
        return null;
    }
}
