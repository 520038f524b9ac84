/*
 * Inserts a default salary parameter row for one fixed parameter configuration id unless a row
 * with that id already exists, so rerunning the upgrade adds no duplicate. Errors are logged, and
 * the method returns null either way.
 */
package kd.swc.hsbs.mservice.update;

import java.util.Date;

import kd.bos.algo.DataSet;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.swc.hsbp.common.constants.SWCConstants;
import kd.swc.hsbp.common.util.SWCDbUtil;

/**
 * <b>初始化社保计算福利缴纳方参数。</b>
 */
public class SinsurCalPayerParamUpdateService implements IUpgradeService {

    private static final Log log = LogFactory.getLog(SinsurCalPayerParamUpdateService.class);

    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration,
                                                   String dbKey, String sqlFileName) {
        log.info("SinsurCalPayerParamUpdateService update");
        String sql = "SELECT FPARAMCFGID FROM t_hsbs_salaryparam WHERE FPARAMCFGID = 1823372353397155840";
        try (DataSet dataSet = SWCDbUtil.queryDataSet("querySinsurCalPayerParam", SWCConstants.SWC_ROUETE, sql, new Object[0])) {
            // Only an empty query result leads to the insert.
            if (!dataSet.hasNext()) {
                // Values follow the insert's column order; one fixed user id fills both creator
                // and modifier, the two times are taken at the call, and FDATA sets
                // welfarepayerdependon to "0".
                Object[] params = {1823375408117174272L, 1823372353397155840L, new Date(), 1157958257508102144L, new Date(), "{\"welfarepayerdependon\":\"0\"}", 1157958257508102144L};
                String insertSql = "INSERT INTO t_hsbs_salaryparam(FID,FPARAMCFGID,FCREATETIME,FMODIFIERID,FMODIFYTIME,FDATA,FCREATORID) VALUES(?,?,?,?,?,?,?)";
                SWCDbUtil.execute(SWCConstants.SWC_ROUETE, insertSql, params);
            }
        } catch (Exception exception) {
            log.error("SinsurCalPayerParamUpdateService update fail :", exception);
        }
        return null;
    }
}
