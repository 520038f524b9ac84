package kd.hr.hbp.business.servicehelper;

import java.util.Collections;
import java.util.List;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.service.upgrade.UpgradeResult;

/**
 * Stand-in for the HR platform's upgrade prompt helper.
 */
public class UpdatePromptHelper {

    /**
     * Enables again the upgrade prompts with those ids.
     */
    public static UpgradeResult updatePrompt(List<Long> ids) {
        UpgradeResult result = new UpgradeResult();
        try {
            String sql = "update t_hbp_updateprompt set fenable = '1' where fid in (" + String.join(",", Collections.nCopies(ids.size(), "?")) + ')';
            DB.execute(DBRoute.of("hr"), sql, ids.toArray());
        } catch (Exception e) {
            result.setSuccess(false);
            result.setErrorInfo(e.getMessage());
        }
        return result;
    }
}
