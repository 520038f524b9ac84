package kd.swc.hsbp.common.constants;

import kd.bos.db.DBRoute;

/**
 * Stand-in for the SWC library's constants.
 */
public class SWCConstants {

    public static final DBRoute SWC_ROUETE = DBRoute.of("swc");
}
