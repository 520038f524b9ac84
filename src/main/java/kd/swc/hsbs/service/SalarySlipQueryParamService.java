/*
 * Seeds the salary-slip query parameter. paramUpdate first looks in t_hsbs_salaryparam for a row
 * under the fixed configuration id. Only when there is none does it insert a row whose data is the
 * default JSON, so repeated calls leave one row.
 */
package kd.swc.hsbs.service;

import java.util.Date;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.swc.hsbp.common.constants.SWCConstants;
import kd.swc.hsbp.common.util.SWCDbUtil;

/**
 * <b>薪资条查询参数服务。</b>
 */
public class SalarySlipQueryParamService {

    /**
     * 薪资条查询参数方案ID
     */
    private static final long PARAM_CFG_ID = 1361296530429610240L;

    /**
     * 默认参数：查询薪资条需验证密码
     */
    private static final String DEFAULT_PARAM_DATA = "{\"verifypassword\":true}";

    /**
     * User id written as both creator and modifier of the inserted row.
     */
    private static final long ADMIN_USER_ID = 1157958257508102144L;

    /**
     * 算薪参数中没有薪资条查询参数时，写入默认参数
     */
    public static void paramUpdate() {
        String sql = "SELECT FPARAMCFGID FROM t_hsbs_salaryparam WHERE FPARAMCFGID = ?";
        // Any row with this configuration id stops the insert, whatever its data holds.
        try (DataSet dataSet = SWCDbUtil.queryDataSet("querySalarySlipQueryParam", SWCConstants.SWC_ROUETE, sql, new Object[]{PARAM_CFG_ID})) {
            if (dataSet.hasNext()) {
                return;
            }
        }
        // The values follow the insert's column order: new id, configuration id, create time,
        // modifier, modify time, data and creator.
        Object[] params = {DB.genGlobalLongId(), PARAM_CFG_ID, new Date(), ADMIN_USER_ID, new Date(), DEFAULT_PARAM_DATA, ADMIN_USER_ID};
        String insertSql = "INSERT INTO t_hsbs_salaryparam(FID,FPARAMCFGID,FCREATETIME,FMODIFIERID,FMODIFYTIME,FDATA,FCREATORID) VALUES(?,?,?,?,?,?,?)";
        SWCDbUtil.execute(SWCConstants.SWC_ROUETE, insertSql, params);
    }
}
