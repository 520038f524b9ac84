package kd.swc.hsbp.common.util;

import org.apache.commons.lang3.time.DateFormatUtils;

/**
 * Stand-in for the SWC library's date utility: commons-lang3's.
 */
public class SWCDateTimeUtils extends DateFormatUtils {
}
