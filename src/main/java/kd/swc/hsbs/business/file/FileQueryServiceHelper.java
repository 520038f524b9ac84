/*
 * Loads hsas_salaryfile records for the employee ids passed in the param map under employeeIds and
 * groups them by employee id. The grouped map is returned with success, or the exception message
 * is returned with failure.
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
 * 薪资档案查询帮助类
 */
public class FileQueryServiceHelper {

    /**
     * 查询员工的全部薪资档案
     *
     * @param param employeeIds：员工id
     * @return data：员工id -> 薪资档案
     */
    public static Map<String, Object> queryAllFileBoByEmp(Map<String, Object> param) {
        Map<String, Object> resultMap = new HashMap<>(3);
        try {
            SWCDataServiceHelper helper = new SWCDataServiceHelper("hsas_salaryfile");
            QFilter filter = new QFilter("employee", "in", param.get("employeeIds"));
            Map<Long, List<DynamicObject>> empFileMap = new HashMap<>(16);
            for (DynamicObject file : helper.query("id,number,employee", new QFilter[]{filter})) {
                // A list is created for an employee on first sight, so employees without files get
                // no key. For example, files A and B of employee 7 give 7 -> [A, B].
                empFileMap.computeIfAbsent(file.getLong("employee"), key -> new ArrayList<>(10)).add(file);
            }
            resultMap.put("success", Boolean.TRUE);
            resultMap.put("data", empFileMap);
        } catch (Exception ex) {
            resultMap.put("success", Boolean.FALSE);
            resultMap.put("message", ex.getMessage());
        }
        return resultMap;
    }
}
