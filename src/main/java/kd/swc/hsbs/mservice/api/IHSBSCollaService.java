/*
 * Declares one argument-less call that updates collaboration configuration data.
 */
package kd.swc.hsbs.mservice.api;

/**
 * 协作配置服务接口
 */
public interface IHSBSCollaService {

    void updateCollaConfigData();
}
