/*
 * Runs the collaboration config update as two steps in a fixed order:
 * PayrollActDataMigrateHelper.dataMigrate, then the HSBSCloudCollaBizAppUpdateHelper singleton's
 * execute, with start and end log lines around them.
 */
package kd.swc.hsbs.mservice;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.swc.hsbs.business.cloudcolla.migrate.HSBSCloudCollaBizAppUpdateHelper;
import kd.swc.hsbs.business.cloudcolla.migrate.PayrollActDataMigrateHelper;
import kd.swc.hsbs.mservice.api.IHSBSCollaService;

public class HSBSCollaService implements IHSBSCollaService {

    private static final Log LOGGER = LogFactory.getLog(HSBSCollaService.class);

    @Override
    public void updateCollaConfigData() {
        LOGGER.info("HSBSCollaService.updateCollaConfigData start...");
        // Nothing catches exceptions here, so if this call throws, the second step and the end log
        // line are skipped.
        PayrollActDataMigrateHelper.dataMigrate();
        HSBSCloudCollaBizAppUpdateHelper.getInstance().execute();
        LOGGER.info("HSBSCollaService.updateCollaConfigData end...");
    }
}
