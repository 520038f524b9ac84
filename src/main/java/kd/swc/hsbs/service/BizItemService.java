/*
 * Reads business items from hsbs_bizitem together with the propkey and propvalue of each
 * entryentity row, and converts them into plain maps keyed by business item id. It returns the map
 * directly and lets query exceptions propagate, without a success or message wrapper.
 */
package kd.swc.hsbs.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * 业务项目服务
 */
public class BizItemService {

    /**
     * 获取业务项目的属性信息
     *
     * @param bizItemIdList 业务项目id
     * @return 业务项目id -> 属性（propkey、propvalue）
     */
    public Map<Long, List<Map<String, Object>>> getBizItemPropInfo(List<Long> bizItemIdList) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hsbs_bizitem");
        QFilter filter = new QFilter("id", "in", bizItemIdList);
        DynamicObject[] bizItems = helper.query("id,entryentity.propkey,entryentity.propvalue", new QFilter[]{filter});
        Map<Long, List<Map<String, Object>>> propInfoMap = new HashMap<>(bizItems.length);
        for (DynamicObject bizItem : bizItems) {
            List<Map<String, Object>> propList = new ArrayList<>(10);
            // Each entry row becomes a two-key map. For example, an item with rows (a, 1) and (b,
            // 2) maps to [{propkey=a, propvalue=1}, {propkey=b, propvalue=2}].
            for (DynamicObject entry : (List<DynamicObject>) bizItem.get("entryentity")) {
                Map<String, Object> propMap = new HashMap<>(2);
                propMap.put("propkey", entry.get("propkey"));
                propMap.put("propvalue", entry.get("propvalue"));
                propList.add(propMap);
            }
            propInfoMap.put(bizItem.getLong("id"), propList);
        }
        return propInfoMap;
    }
}
