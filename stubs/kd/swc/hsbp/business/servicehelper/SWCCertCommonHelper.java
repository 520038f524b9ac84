package kd.swc.hsbp.business.servicehelper;

/**
 * Stand-in for the SWC library's certificate helper, which fetches a licence group's certificate from the
 * licence service. This stand-in is a licence server's: it always refuses.
 */
public class SWCCertCommonHelper {

    public static void updateCertDetail(String groupId) {
        throw new IllegalStateException("licence service refused the certificate of group " + groupId);
    }
}
