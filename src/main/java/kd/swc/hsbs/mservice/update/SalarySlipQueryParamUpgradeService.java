/*
 * Post-SQL upgrade hook that runs SalarySlipQueryParamService.paramUpdate once and reports its
 * outcome through an UpgradeResult instead of letting the call's exception escape.
 */
package kd.swc.hsbs.mservice.update;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.swc.hsbs.service.SalarySlipQueryParamService;

/**
 * <b>薪资条查询参数更新器。</b>
 */
public class SalarySlipQueryParamUpgradeService implements IUpgradeService {

    private static final Log log = LogFactory.getLog(SalarySlipQueryParamUpgradeService.class);

    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration,
                                                   String dbKey, String sqlFileName) {
        log.info("SalarySlipQueryParamUpgradeService update");
        // Built here so both the success and the failure branch fill and return the same object.
        UpgradeResult result = new UpgradeResult();
        try {
            SalarySlipQueryParamService.paramUpdate();
            result.setSuccess(true);
        } catch (Exception e) {
            // Any Exception from paramUpdate ends here: its message becomes the error info and the
            // result is marked failed, so the upgrade framework sees a failed result rather than a
            // thrown exception.
            result.setErrorInfo(e.getMessage());
            result.setSuccess(false);
        }
        return result;
    }

}
