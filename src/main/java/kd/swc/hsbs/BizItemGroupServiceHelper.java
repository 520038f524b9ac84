/*
 * Collects business item groups and all their descendants by walking the hsbs_bizitemgroup tree
 * one level per query. It starts from the given ids and then queries the children by parent.
 * Results and errors come back in a map with success plus data or message.
 */
package kd.swc.hsbs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * 业务项目组帮助类
 */
public class BizItemGroupServiceHelper {

    /**
     * 获取业务项目组数据（自己和下级）
     *
     * @param ids 业务项目组id
     * @return 业务项目组及其全部下级
     */
    public Map<String, Object> getBizItemGroupData(List<Long> ids) {
        Map<String, Object> resultMap = new HashMap<>(3);
        try {
            SWCDataServiceHelper helper = new SWCDataServiceHelper("hsbs_bizitemgroup");
            List<DynamicObject> groupList = new ArrayList<>(10);
            // Holds the ids already collected. The add check skips duplicates, which also ends the
            // loop if the parent links form a cycle.
            Set<Long> groupIds = new HashSet<>(16);
            QFilter filter = new QFilter("id", "in", ids);
            // 逐级向下查询，直到没有新的下级
            while (true) {
                List<Long> levelIds = new ArrayList<>(10);
                for (DynamicObject group : helper.query("id,number,name,parent", new QFilter[]{filter})) {
                    if (groupIds.add(group.getLong("id"))) {
                        groupList.add(group);
                        levelIds.add(group.getLong("id"));
                    }
                }
                // A level that yields no new group ends the walk. For example, ids {1} with child
                // 2 and grandchild 3 return 1, then 2, then 3, then nothing.
                if (levelIds.isEmpty()) {
                    break;
                }
                filter = new QFilter("parent", "in", levelIds);
            }
            resultMap.put("success", Boolean.TRUE);
            resultMap.put("data", groupList);
        } catch (Exception ex) {
            resultMap.put("success", Boolean.FALSE);
            resultMap.put("message", ex.getMessage());
        }
        return resultMap;
    }
}
