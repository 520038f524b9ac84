/*
 * Upgrade hook that runs after the upgrade SQL and clears the related panel set cache in
 * SWCRelatePanelSetFactory for entity type "1020". It reports the outcome through an
 * UpgradeResult.
 */
package kd.swc.hsbs.mservice.update;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.swc.hsbp.business.relatepanel.SWCRelatePanelSetFactory;

/**
 * 去除调薪单的相关功能配置缓存
 */
public class AdjFileRelateRemoveCacheService  implements IUpgradeService {

    private static final Log logger = LogFactory.getLog(AdjFileRelateRemoveCacheService.class);
    /**
     * The version, iteration, database key and SQL file arguments are all ignored, so every run
     * clears this same type key.
     */
    private static final String RELATE_ENTITY_TYPEID = "1020";

    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {

        UpgradeResult result = new UpgradeResult();

        try {

            SWCRelatePanelSetFactory.clearHRRelatePanelSetMap(RELATE_ENTITY_TYPEID);

            result.setSuccess(true);
        } catch (Exception e) {
            result.setErrorInfo(e.getMessage());
            result.setSuccess(false);
        }

        return result;
    }

}
