/*
 * For each given salary file, finds the other salary files of the same employee. It reads the
 * employee of every input file and asks FileQueryServiceHelper.queryAllFileBoByEmp for all files
 * of those employees. Then, for each input file, it keeps the ids that differ from its own.
 * Results and errors come back in a map with success plus data or message.
 */
package kd.swc.hsbs.business.file;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * 薪资档案服务帮助类
 */
public class FileServiceHelper {

    /**
     * 生成薪资档案的关联档案集合：同一员工的其他薪资档案
     *
     * @param param fileIds：薪资档案id
     * @return data：薪资档案id -> 关联薪资档案id
     */
    public static Map<String, Object> genSalaryFileRelateSet(Map<String, Object> param) {
        Map<String, Object> resultMap = new HashMap<>(3);
        try {
            SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_salaryfile");
            DynamicObject[] files = helper.query("id,employee", new QFilter[]{new QFilter("id", "in", param.get("fileIds"))});
            List<Long> employeeIds = new ArrayList<>(files.length);
            for (DynamicObject file : files) {
                employeeIds.add(file.getLong("employee"));
            }
            Map<String, Object> empParam = new HashMap<>(1);
            empParam.put("employeeIds", employeeIds);
            // Only the data entry of the nested result is read.
            Map<Long, List<DynamicObject>> empFileMap = (Map<Long, List<DynamicObject>>) FileQueryServiceHelper.queryAllFileBoByEmp(empParam).get("data");
            Map<Long, List<Long>> relateMap = new HashMap<>(files.length);
            for (DynamicObject file : files) {
                List<Long> relateIds = new ArrayList<>(10);
                for (DynamicObject empFile : empFileMap.get(file.getLong("employee"))) {
                    // This skips the file itself. For example, employee 7 with files 11, 12 and 13
                    // gives 11 -> [12, 13].
                    if (empFile.getLong("id") != file.getLong("id")) {
                        relateIds.add(empFile.getLong("id"));
                    }
                }
                // Every input file gets an entry, which is an empty list when its employee has no
                // other file.
                relateMap.put(file.getLong("id"), relateIds);
            }
            resultMap.put("success", Boolean.TRUE);
            resultMap.put("data", relateMap);
        } catch (Exception ex) {
            resultMap.put("success", Boolean.FALSE);
            resultMap.put("message", ex.getMessage());
        }
        return resultMap;
    }
}
