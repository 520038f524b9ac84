package kd.swc.hsbp.common.util;

import org.apache.commons.lang3.StringUtils;

/**
 * Stand-in for the SWC library's string utility: commons-lang3's.
 */
public class SWCStringUtils extends StringUtils {
}
