/*
 * Declares a lookup of a salary parameter's key-value map by configuration id.
 */
package kd.swc.hsbs.mservice.api;

import java.util.Map;

/**
 * 薪酬福利-薪酬核算：算薪参数内部调用服务接口
 */
public interface IHSBSSalaryParameterService {

    Map<String, Object> getSalaryParam(long paramCfgId);
}
