/*
 * Answers candidate-offer salary queries against the salary-standard item entity: one method
 * counts the matching rows, and the other reads one page of rows into plain maps. Both return a
 * map whose "success" flag tells the caller whether to read "data" or "message". Errors are
 * reported in that map, not thrown. The paged query reuses the ORM instance created in the
 * constructor, while the count goes through a data service helper.
 */
package kd.swc.hsbs.mservice;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbs.mservice.api.IHSBSCandidateSalaryService;

public class HSBSCandidateSalaryService implements IHSBSCandidateSalaryService {

    private static final Log log = LogFactory.getLog(HSBSCandidateSalaryService.class);
    /**
     * Created once per service instance and used only by the paged query.
     */
    private ORM orm;

    /**
     * Instantiates a new candidate salary service.
     */
    public HSBSCandidateSalaryService() {
        orm = ORM.create();
    }

    @Override
    public Map<String, Object> querySalaryItemsAmountsByOffer(QFilter qFilter) {
        Map<String, Object> resultMap = new HashMap<>(3);
        try {
            //薪资标准薪资项目
            SWCDataServiceHelper service = new SWCDataServiceHelper("hsbs_standarditem");
            // The single filter is wrapped as a one-element array, and the row count goes into
            // "data" as an Integer.
            int count = service.count(new QFilter[]{qFilter});
            resultMap.put("success", Boolean.TRUE);
            resultMap.put("data", count);
        } catch (Exception ex) {
            resultMap.put("success", Boolean.FALSE);
            resultMap.put("message", ex.getMessage());
        }
        return resultMap;
    }

    @Override
    public Map<String, Object> querySalaryItemsByOffer(QFilter qFilter, int pageStart, int pageEnd) {
        Map<String, Object> resultMap = new HashMap<>(3);
        try {
            //字段
            String selectFields = "id,createorg,number,name,areatype,country,index,biztype,fixeditem";
            //薪资标准薪资项目
            DataSet dataSet = orm.queryDataSet("querySalaryItemsByOffer", "hsbs_standarditem", selectFields, new QFilter[]{qFilter},
                    null, pageStart, pageEnd);
            // Each row becomes a map keyed by the selected field names, with id, country and
            // createorg as Long, index as Integer and the rest as String, so callers never handle
            // ORM row types.
            List<Map<String, Object>> resultList = new ArrayList<>(10);
            while (dataSet.hasNext()) {
                Map<String, Object>  map = Maps.newHashMapWithExpectedSize(16);
                Row row=dataSet.next();
                map.put("id", row.getLong("id"));
                map.put("name", row.getString("name"));
                map.put("areatype", row.getString("areatype"));
                map.put("country", row.getLong("country"));
                map.put("index", row.getInteger("index"));
                map.put("biztype", row.getString("biztype"));
                map.put("fixeditem", row.getString("fixeditem"));
                map.put("createorg", row.getLong("createorg"));
                map.put("number", row.getString("number"));
                resultList.add(map);
            }
            // Releases the data set once every row of the page is copied; pageStart and pageEnd
            // are passed unchanged to the ORM query for paging.
            dataSet.close();
            resultMap.put("success", Boolean.TRUE);
            resultMap.put("data", resultList);
        } catch (Exception ex) {
            resultMap.put("success", Boolean.FALSE);
            resultMap.put("message", ex.getMessage());
        }
        return resultMap;
    }


}
