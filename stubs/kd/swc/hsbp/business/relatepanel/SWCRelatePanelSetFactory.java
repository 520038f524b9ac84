package kd.swc.hsbp.business.relatepanel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SWC library's relate-panel settings factory: its in-memory cache by entity type.
 */
public class SWCRelatePanelSetFactory {

    public static final Map<String, Object> HR_RELATE_PANEL_SET_MAP = new ConcurrentHashMap<>(16);

    public static void clearHRRelatePanelSetMap(String typeId) {
        HR_RELATE_PANEL_SET_MAP.remove(typeId);
    }
}
