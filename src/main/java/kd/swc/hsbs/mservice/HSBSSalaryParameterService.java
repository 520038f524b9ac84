/*
 * 薪酬福利-薪酬核算：算薪参数服务 passes each lookup straight to SWCSalaryParameterServiceHelper.
 */
package kd.swc.hsbs.mservice;

import java.util.Map;

import kd.swc.hsbp.business.servicehelper.SWCSalaryParameterServiceHelper;
import kd.swc.hsbs.mservice.api.IHSBSSalaryParameterService;

/**
 * 薪酬福利-薪酬核算：算薪参数内部调用服务提供类
 *
 */
public class HSBSSalaryParameterService implements IHSBSSalaryParameterService {

    /**
     * 根据算薪参数方案ID，获取算薪参数方案数据值
     *
     * @param paramCfgId:算薪参数方案ID
     * @return 算薪参数方案数据值
     */
    public Map<String, Object> getSalaryParam(long paramCfgId) {
        // The helper's map is returned as it is, with no caching, validation or null handling at
        // this layer.
        return SWCSalaryParameterServiceHelper.getSalaryParam(paramCfgId);
    }

}
