/*
 * After the upgrade's SQL has run, logs a marker and hands a fixed list of three record ids to
 * UpdatePromptHelper.updatePrompt, returning that helper's UpgradeResult as this hook's outcome.
 */
package kd.swc.hsbs.mservice.update;

import java.util.Arrays;
import java.util.List;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.hr.hbp.business.servicehelper.UpdatePromptHelper;

public class PaySubjectPromptUpgradeService implements IUpgradeService {

    private static final Log log = LogFactory.getLog(PaySubjectPromptUpgradeService.class);

    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration,
                                                   String dbKey, String sqlFileName) {
        log.info("PaySubjectPromptUpgrade update");
        // The ids are hard-coded, so only these three records are passed on, whatever version,
        // database key or SQL file triggered the upgrade.
        List<Long> idList = Arrays.asList(1373995885876384768L,1373962593470944256L,1384801521408948224L);

        // Success or failure is left wholly to the helper's result.
        return UpdatePromptHelper.updatePrompt(idList);
    }
}
