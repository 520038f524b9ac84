package kd.swc.hsbp.common.util;

import org.apache.commons.collections.CollectionUtils;

/**
 * Stand-in for the SWC library's list utility: commons-collections'.
 */
public class SWCListUtils extends CollectionUtils {
}
