package kd.swc.hsbp.common.enums;

/**
 * Stand-in for the SWC library's person parameters, which a fetch filter compares with.
 */
public enum PersonParamsEnum {

    PARAM_CALPERSON("calperson", "核算人员"),
    PARAM_SALARYFILE("salaryfile", "薪资档案"),
    PARAM_ERPPEROSN("person", "人员"),
    PARAM_TASK("caltask", "核算任务");

    private final String code;
    private final String desc;

    PersonParamsEnum(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
