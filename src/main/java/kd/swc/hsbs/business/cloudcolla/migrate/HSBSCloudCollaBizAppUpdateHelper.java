/*
 * Reads the collaboration management role from a fixed salary parameter scheme and maps it to a
 * business application code. It then writes that code into fbizapp of t_hsbs_cloudcolla. A single
 * shared instance is exposed through getInstance, and the class keeps no state besides its fixed
 * role table.
 */
package kd.swc.hsbs.business.cloudcolla.migrate;

import java.util.HashMap;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.swc.hsbp.business.servicehelper.SWCSalaryParameterServiceHelper;
import kd.swc.hsbp.common.constants.SWCConstants;
import kd.swc.hsbp.common.util.SWCDbUtil;

/**
 * 按算薪参数里协作端管理角色设置，更新协作配置的业务应用
 */
public class HSBSCloudCollaBizAppUpdateHelper {

    private static final Log log = LogFactory.getLog(HSBSCloudCollaBizAppUpdateHelper.class);
    private static final HSBSCloudCollaBizAppUpdateHelper INSTANCE = new HSBSCloudCollaBizAppUpdateHelper();

    /**
     * 协作端管理角色算薪参数方案ID
     */
    private static final long COLLA_MANAGE_ROLE_PARAM_CFG_ID = 1886397164888897536L;

    /**
     * 协作端管理角色 -> 业务应用
     */
    private static final Map<String, String> ROLE_BIZ_APP_MAP = new HashMap<>(2);

    static {
        ROLE_BIZ_APP_MAP.put("hsasmanage", "hsas");
        ROLE_BIZ_APP_MAP.put("swcmanage", "swc");
    }

    private HSBSCloudCollaBizAppUpdateHelper() {
    }

    public static HSBSCloudCollaBizAppUpdateHelper getInstance() {
        return INSTANCE;
    }

    public void execute() {
        Map<String, Object> param = SWCSalaryParameterServiceHelper.getSalaryParam(COLLA_MANAGE_ROLE_PARAM_CFG_ID);
        // A missing or unrecognized role gives null here, so only hsasmanage and swcmanage lead to
        // an update. For example, swcmanage writes swc.
        String bizApp = ROLE_BIZ_APP_MAP.get(param.get("collamanagerole"));
        if (bizApp == null) {
            return;
        }
        // The statement has no where clause, so it overwrites fbizapp on every row.
        SWCDbUtil.update(SWCConstants.SWC_ROUETE, "update t_hsbs_cloudcolla set fbizapp = ?", new Object[]{bizApp});
        log.info("HSBSCloudCollaBizAppUpdateHelper update bizapp:{}", bizApp);
    }
}
