/*
 * Upgrade hook that seeds the salary parameter row for one fixed parameter config id. The
 * collaboration manage role it writes depends on whether t_hpdi_taskrule holds data. If
 * t_hsbs_salaryparam already has a row with a non-zero id for that config, it returns without
 * writing, so reruns do not insert again. A failing count query is only logged and treated as no
 * data. The inserted row uses fixed ids, times and creator.
 */
package kd.swc.hsbs.mservice.update;

import java.util.Iterator;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;

/**
 * 修改算薪参数里面协作端管理角色设置
 */
public class CollaManageRoleUpgradeService implements IUpgradeService {

    private static final Log log = LogFactory.getLog(CollaManageRoleUpgradeService.class);


    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        collaManageRoleUpgrade();

        // A default result is returned, because failures inside the method are logged and
        // swallowed and never reach the result.
        return new UpgradeResult();
    }

    public void collaManageRoleUpgrade() {

        DataSet countDataSet = null;
        DataSet existDataSet = null;

        try {
            // swc paramcfgid 1886397164888897536

            // 判断算薪参数是否存在数据
            String selectExistSql = "SELECT FID FROM t_hsbs_salaryparam WHERE FPARAMCFGID = 1886397164888897536; ";
            existDataSet = DB.queryDataSet("CollaManageRoleUpgradeService.exist", DBRoute.of("swc"), selectExistSql, new Object[0]);
            if (existDataSet != null) {
                Iterator<Row> iterator = existDataSet.iterator();
                if (iterator != null && iterator.hasNext()) {
                    Row next = iterator.next();
                    Long paramId = next.getLong(0);
                    // A row whose id reads as null or 0 does not count as existing, and the insert
                    // still runs.
                    if (paramId != null && paramId != 0) {
                        return;
                    }
                }
            }

            boolean isExistData = false;
            String sql = "select count(fid) from t_hpdi_taskrule; ";
            // The inner try keeps a failed hpdi query from aborting the method: countDataSet stays
            // null, and the swcmanage row is written.
            try {
                countDataSet = DB.queryDataSet("CollaManageRoleUpgradeService.count", DBRoute.of("hpdi"), sql, new Object[0]);
            } catch (Exception e) {
                log.info("CollaManageRoleUpgradeService collaManageRoleUpgrade countDataSet error");
            }
            if (countDataSet != null) {
                Iterator<Row> iterator = countDataSet.iterator();
                if (iterator != null && iterator.hasNext()) {
                    Row next = iterator.next();
                    Integer count = next.getInteger(0);
                    // 查询有值
                    if (count != null && count != 0) {
                        isExistData = true;
                    }
                }
            }

            // Both inserts use the same fixed FID and differ only in collamanagerole inside FDATA.
            // A count of 3 writes hsasmanage, while a count of 0, or no count, writes swcmanage.
            if (isExistData) {
                String insertSql = "INSERT INTO t_hsbs_salaryparam(FID,FPARAMCFGID,FCREATETIME,FMODIFIERID,FMODIFYTIME,FDATA,FCREATORID) VALUES " +
                        "(1886400570529528832,1886397164888897536,{ts'2024-02-16  00:00:00'},1632662220540306432,{ts'2024-02-16  00:00:00'}," +
                        "'{\"swcmanage\":false,\"collamanagerole\":\"hsasmanage\",\"hsasmanage\":false}',1632662220540306432);";
                DB.execute(DBRoute.of("swc"), insertSql);
            } else {
                String insertSql = "INSERT INTO t_hsbs_salaryparam(FID,FPARAMCFGID,FCREATETIME,FMODIFIERID,FMODIFYTIME,FDATA,FCREATORID) VALUES " +
                        "(1886400570529528832,1886397164888897536,{ts'2024-02-16  00:00:00'},1632662220540306432,{ts'2024-02-16  00:00:00'}," +
                        "'{\"swcmanage\":false,\"collamanagerole\":\"swcmanage\",\"hsasmanage\":false}',1632662220540306432);";
                DB.execute(DBRoute.of("swc"), insertSql);
            }
        } catch (Exception e) {
            // Any failure, including one from the insert, is logged without the exception detail
            // and is not rethrown.
            log.info("CollaManageRoleUpgradeService collaManageRoleUpgrade error");
        } finally {
            // The data sets are closed here on every path, including the early return after an
            // existing row is found.
            if (existDataSet != null) {
                existDataSet.close();
            }
            if (countDataSet != null) {
                countDataSet.close();
            }
        }

    }

}
