package kd.swc.hsbp.business.servicehelper;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.swc.hsbp.common.constants.SWCConstants;
import kd.swc.hsbp.common.util.SWCDbUtil;

/**
 * Stand-in for the SWC library's salary parameter service.
 */
public class SWCSalaryParameterServiceHelper {

    /**
     * The data of the salary parameter with that param cfg id, empty when there is none.
     */
    public static Map<String, Object> getSalaryParam(long paramCfgId) {
        String sql = "select fdata from t_hsbs_salaryparam where fparamcfgid = ?";
        DataSet dataSet = SWCDbUtil.queryDataSet("getSalaryParam", SWCConstants.SWC_ROUETE, sql, new Object[]{paramCfgId});
        return dataSet.hasNext() ? JSON.parseObject(dataSet.next().getString("fdata")) : new HashMap<>(0);
    }
}
