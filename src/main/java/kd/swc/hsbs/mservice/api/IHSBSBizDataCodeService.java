/*
 * Declares one call that returns a given count of codes for a prefix.
 */
package kd.swc.hsbs.mservice.api;

import java.util.List;

/**
 * 薪酬福利-薪酬核算：业务数据编码服务接口
 */
public interface IHSBSBizDataCodeService {

    List<String> getBizDataCodes(String codePrefix, int count);
}
