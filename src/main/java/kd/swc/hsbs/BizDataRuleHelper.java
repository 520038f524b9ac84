/*
 * Queries the hsbs_bizdatarule entity for id, number and name under one caller filter, and returns
 * a map that holds success with the rows under data, or success false with the exception message
 * under message.
 */
package kd.swc.hsbs;

import java.util.HashMap;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * 发薪业务规则帮助类
 */
public class BizDataRuleHelper {

    /**
     * 查询发薪业务规则对象
     *
     * @param qFilter 查询条件
     * @return 业务规则对象
     */
    public static Map<String, Object> getBizDataRuleObj(QFilter qFilter) {
        Map<String, Object> resultMap = new HashMap<>(3);
        try {
            SWCDataServiceHelper helper = new SWCDataServiceHelper("hsbs_bizdatarule");
            resultMap.put("data", helper.query("id,number,name", new QFilter[]{qFilter}));
            resultMap.put("success", Boolean.TRUE);
        } catch (Exception ex) {
            // Failures are caught rather than thrown, so callers must check success before reading
            // data, which is absent here.
            resultMap.put("success", Boolean.FALSE);
            resultMap.put("message", ex.getMessage());
        }
        return resultMap;
    }
}
