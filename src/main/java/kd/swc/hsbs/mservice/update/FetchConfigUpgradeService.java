/*
 * Migrates fetch configurations whose two condition-logic columns still hold a single space into
 * numbered filter conditions joined by "and". afterExecuteSqlWithResult reads each such config
 * with its filter entries and the joined item names, groups the entry rows by config id, and
 * records a main filter built from the config's relation type, field and name.
 * assembleConfigAndEntryDataList translates the old condition and value-type codes, numbers each
 * kept entry T01, T02 and so on, adds one new entry for the main filter when no entry already
 * filters that field, and builds the logic string. The three assemble...ParamList helpers turn the
 * results into parameter rows, which are written in one transaction as config updates, entry
 * updates and entry inserts.
 */
package kd.swc.hsbs.mservice.update;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.xdb.util.Pair;
import kd.swc.hsbp.common.constants.SWCConstants;
import kd.swc.hsbp.common.enums.PersonParamsEnum;
import kd.swc.hsbp.common.util.SWCDbUtil;
import kd.swc.hsbp.common.util.SWCListUtils;
import kd.swc.hsbp.common.util.SWCStringUtils;

public class FetchConfigUpgradeService implements IUpgradeService {

    private static final Log log = LogFactory.getLog(FetchConfigUpgradeService.class);

    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        // The left joins keep a config even when it has no filter entry; such a config yields a
        // single row whose entry columns are null.
        String querySql = "select item.fname itemname,item.funiquecode ftuniquecode,spitem.funiquecode spuniquecode, spitem.fname spitemname, "
                + "config.frelationtype relationtype,config.frelationfieldid relationfieldid,config.frelationname relationname,"
                //hrcs_fetchconfig
                + "config.fid id,"
                //hrcs_fetchfilterentry
                + "entry.fentryid entryid,entry.ffetchitemid ftitemid,entry.fsupportitemid spitemid,entry.ffixedvalue fixedvalue,entry.ffilterfield filterfield,entry.fcondition entrycondition,entry.fvaluetype valuetype\n"
                + " from t_hsbs_fetchconfig config left join t_hsbs_fetchfilterentry entry on config.fid = entry.fid \n"
                //hrcs_fetchitem
                + " left join t_hsbs_fetchitem item on entry.ffetchitemid =item.fid \n"
                //hrcs_supportitem
                + " left join t_hsbs_supportitem spitem on entry.fsupportitemid = spitem.fid \n"
                + " where config.fconditionlogictype =' ' and config.fconditionlogic = ' '";
        // Entry rows grouped by config id, and each config's main filter packed as type-field-name
        // so it can be split on "-" later.
        Map<Long, List<Map<String, Object>>> configEntryDataMap = new HashMap<>(16);
        Map<Long, String> configMainFilterMap = new HashMap<>(16);

        try (DataSet dataSet = SWCDbUtil.queryDataSet("queryFetchConfigAndEntryData", SWCConstants.SWC_ROUETE, querySql, new Object[0])) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                Long configId = row.getLong("id");
                // The list is created before the null-entry check, so a config with no entries
                // still gets a key and still receives a config update below.
                List<Map<String, Object>> entryList = configEntryDataMap.computeIfAbsent(configId, value -> new ArrayList<>(10));
                Map<String, Object> entryMap = new HashMap<>(16);
                //entryid
                Long entryid = row.getLong("entryid");
                String relationtype = row.getString("relationtype");
                String relationfieldid = row.getString("relationfieldid");
                String relationname = row.getString("relationname");
                //主过滤条件
                if (SWCStringUtils.isNotEmpty(relationtype) && SWCStringUtils.isNotEmpty(relationfieldid) && SWCStringUtils.isNotEmpty(relationname)) {
                    configMainFilterMap.put(configId, relationtype + '-' + relationfieldid + '-' + relationname);
                }
                //entryid为空 无entry数据
                if (entryid == null) {
                    continue;
                }
                entryMap.put("entryid", entryid);
                entryMap.put("ftuniquecode", row.getString("ftuniquecode"));
                entryMap.put("ftitemname", row.getString("itemname"));
                entryMap.put("spuniquecode", row.getString("spuniquecode"));
                entryMap.put("spitemname", row.getString("spitemname"));
                // fixedvalue is read with get rather than getString, so it keeps its column type
                // until assembleValue turns it into text.
                entryMap.put("fixedvalue", row.get("fixedvalue"));
                entryMap.put("entrycondition", row.getString("entrycondition"));
                entryMap.put("valuetype", row.getString("valuetype"));
                entryMap.put("fieldid", row.getString("filterfield"));
                entryList.add(entryMap);
            }
        }

        // configDataList feeds the config updates, entryDataList the updates of existing entries,
        // and addEntryDataList the inserts of new main-filter entries.
        List<Map<String, Object>> configDataList = new ArrayList<>(10);
        List<Map<String, Object>> entryDataList = new ArrayList<>(10);
        List<Map<String, Object>> addEntryDataList = new ArrayList<>(10);
        //组装更新 map
        assembleConfigAndEntryDataList(configDataList, entryDataList, addEntryDataList, configEntryDataMap, configMainFilterMap);

        List<Object[]> configParamList = assembleConfigParamList(configDataList);

        List<Object[]> entryParamList = assembleEntryParamList(entryDataList);

        List<Object[]> addEntryParamList = assembleAddEntryParamList(addEntryDataList);

        String configUpdateSql = "update t_hsbs_fetchconfig set fconditionlogic = ?,fconditionlogictype = ?,fmodifytime = ? where fid = ?";
        String entryUpdateSql = "update t_hsbs_fetchfilterentry set fconditionnumber =?,fcomparevaluetext =?,fcomparevalue =?,fvaluetype =?,fcondition =? where fentryid =?";
        String addEntryUpdateSql = "INSERT INTO t_hsbs_fetchfilterentry (fid, fentryid, ffieldname, fdatatype, fcondition, ffilterfield, fvaluetype, fconditionnumber, fcomparevalue, fcomparevaluetext) VALUES(?,?,?,?,?,?,?,?,?,?)";

        // All three batches run in one required transaction; any exception marks it for rollback
        // and is only logged, so the method still returns null and the upgrade carries on.
        TXHandle txHandle = TX.required();
        try {
            if (!SWCListUtils.isEmpty(configParamList)) {
                SWCDbUtil.executeBatch(SWCConstants.SWC_ROUETE, configUpdateSql, configParamList);
            }
            if (!SWCListUtils.isEmpty(entryParamList)) {
                SWCDbUtil.executeBatch(SWCConstants.SWC_ROUETE, entryUpdateSql, entryParamList);
            }
            if (!SWCListUtils.isEmpty(addEntryParamList)) {
                SWCDbUtil.executeBatch(SWCConstants.SWC_ROUETE, addEntryUpdateSql, addEntryParamList);
            }
            log.info("FetchConfigUpgradeService end");
        } catch (Exception exception) {
            txHandle.markRollback();
            log.error("FetchConfigUpgradeService error,", exception);
        } finally {
            txHandle.close();
        }
        return null;
    }

    /**
     * Orders each new entry's values to match the ten insert placeholders: config id first, then
     * entry id, field name, data type, condition, filter field, value type, condition number,
     * compare value and compare text.
     */
    private List<Object[]> assembleAddEntryParamList(List<Map<String, Object>> addEntryDataList) {
        List<Object[]> dataList = new ArrayList<>(10);
        if (SWCListUtils.isEmpty(addEntryDataList)) {
            return dataList;
        }
        for (Map<String, Object> entry : addEntryDataList) {
            Object value = entry.get("value");
            Object valuename = entry.get("valuename");
            Object condition = entry.get("condition");
            Object valuetype = entry.get("valuetype");
            Object conditionnumber = entry.get("conditionnumber");
            Object fieldname = entry.get("fieldname");
            Object datatype = entry.get("datatype");
            Object field = entry.get("field");
            Object entryid = entry.get("entryid");
            Object fid = entry.get("fid");
            Object[] updateParam = {
                    //main
                    fid,
                    //entry
                    entryid, fieldname, datatype, condition, field, valuetype, conditionnumber, value, valuename
            };
            dataList.add(updateParam);
        }
        return dataList;
    }

    /**
     * Builds one row per existing entry in the order of the update placeholders, with the entry id
     * last for the where clause; an empty list yields an empty result, so no batch runs.
     */
    private List<Object[]> assembleEntryParamList(List<Map<String, Object>> entryDataList) {
        List<Object[]> dataList = new ArrayList<>(10);
        if (SWCListUtils.isEmpty(entryDataList)) {
            return dataList;
        }
        for (Map<String, Object> entry : entryDataList) {
            Object entryid = entry.get("entryid");
            Object value = entry.get("value");
            Object condition = entry.get("condition");
            Object valuetype = entry.get("valuetype");
            Object conditionnumber = entry.get("conditionnumber");
            Object valuename = entry.get("valuename");
            Object[] updateParam = {
                    //value
                    conditionnumber, valuename, value,
                    //valuetype,condition,id
                    valuetype, condition, entryid
            };
            dataList.add(updateParam);
        }
        return dataList;
    }

    /**
     * One timestamp is taken for the whole batch, so every migrated config gets the same modify
     * time. Following the placeholder order, the "conditionlogiccode" string such as "T01 and T02"
     * goes into fconditionlogic and the constant "conditionlogic" value "1" into
     * fconditionlogictype.
     */
    private List<Object[]> assembleConfigParamList(List<Map<String, Object>> configDataList) {
        List<Object[]> dataList = new ArrayList<>(10);
        if (SWCListUtils.isEmpty(configDataList)) {
            return dataList;
        }
        Date dateNow = new Date();
        for (Map<String, Object> config : configDataList) {
            Object id = config.get("id");
            Object conditionlogic = config.get("conditionlogic");
            Object conditionlogiccode = config.get("conditionlogiccode");
            Object[] updateParam = {conditionlogiccode, conditionlogic, dateNow, id};
            dataList.add(updateParam);
        }
        return dataList;
    }

    private void assembleConfigAndEntryDataList(List<Map<String, Object>> configDataList, List<Map<String, Object>> entryDataList, List<Map<String, Object>> addEntryDataList, Map<Long, List<Map<String, Object>>> configEntryDataMap, Map<Long, String> configMainFilterMap) {
        //旧公式条件
        Map<String, String> conditionMap = new HashMap<>(16);
        // Old numeric condition codes map to operators, and operators map to themselves, so an
        // entry that already holds an operator passes through; any other code gives null and the
        // entry is dropped.
        conditionMap.put("0", "==");
        conditionMap.put("1", ">");
        conditionMap.put("2", ">=");
        conditionMap.put("3", "<");
        conditionMap.put("4", "<=");
        conditionMap.put("==", "==");
        conditionMap.put(">", ">");
        conditionMap.put(">=", ">=");
        conditionMap.put("<", "<");
        conditionMap.put("<=", "<=");
        //旧公式取数类型
        Map<String, String> valueTypeMap = new HashMap<>(16);
        // Old value types 0, 1 and 2 become 5, 3 and 4; any other value type drops the entry.
        valueTypeMap.put("0", "5");
        valueTypeMap.put("1", "3");
        valueTypeMap.put("2", "4");

        // Ids are fetched for twice the config count, but each config adds at most one main-filter
        // entry, so idIndex stays within the array.
        long[] entryIds = DB.genLongIds("t_hsbs_fetchfilterentry", configEntryDataMap.size() * 2);
        int idIndex = 0;
        for (Map.Entry<Long, List<Map<String, Object>>> configEntry : configEntryDataMap.entrySet()) {
            Map<String, Object> configMap = new HashMap<>(3);
            Long configId = configEntry.getKey();
            configMap.put("id", configId);
            //默认所有条件为 and
            configMap.put("conditionlogic", "1");
            // Condition numbers restart at 1 for each config and advance only for entries that
            // survive both translations, so kept entries and the main filter are numbered without
            // gaps.
            int index = 1;
            StringBuilder conditionLogicSb = new StringBuilder();
            //主过滤条件
            String mainFilterStr = configMainFilterMap.get(configId);
            //子过滤条件fieldid集合
            List<String> existFilterField = new ArrayList<>(10);
            List<Map<String, Object>> entryList = configEntry.getValue();
            if (!SWCListUtils.isEmpty(entryList)) {
                for (Map<String, Object> entry : entryList) {
                    Map<String, Object> entryMap = new HashMap<>(16);
                    //组装值 value、valuename
                    Pair<String, String> valuePair = assembleValue(entry);
                    //记录子过滤条件存在的fieldid
                    existFilterField.add(entry.get("fieldid") + "");
                    entryMap.put("entryid", entry.get("entryid"));
                    entryMap.put("value", valuePair.getKey());
                    entryMap.put("valuename", valuePair.getValue());
                    //条件转换
                    String entryCondition = conditionMap.get(entry.get("entrycondition"));
                    //如果转换非法数据，则过滤掉这条子条件
                    if (SWCStringUtils.isEmpty(entryCondition)) {
                        continue;
                    }
                    entryMap.put("condition", entryCondition);
                    String valueType = valueTypeMap.get(entry.get("valuetype"));
                    //如果转换非法数据，则过滤掉这条子条件
                    if (SWCStringUtils.isEmpty(valueType)) {
                        continue;
                    }
                    // Example: entries with conditions "0" and "9" plus a main filter on a new
                    // field give T01 for the first entry, no number for the dropped one, T02 for
                    // the main filter, and the logic "T01 and T02".
                    String conditionNumber = assembleConditionNumber(index++);
                    entryMap.put("valuetype", valueType);
                    entryMap.put("conditionnumber", conditionNumber);
                    if (conditionLogicSb.length() > 0) {
                        conditionLogicSb.append(" and ");
                    }
                    conditionLogicSb.append(conditionNumber);
                    entryDataList.add(entryMap);
                }
            }
            //主过滤条件增加entry
            if (SWCStringUtils.isNotEmpty(mainFilterStr)) {
                String[] splits = mainFilterStr.split("-");
                String mainFilterType = splits[0];
                String mainFilterField = splits[1];
                String mainFilterName = splits[2];
                //子过滤条件中不包含主体过滤条件
                if (!existFilterField.contains(mainFilterField)) {
                    Map<String, Object> mainEntryMap = new HashMap<>(16);
                    String mainConditionNumber = assembleConditionNumber(index++);
                    //过滤类型对应的中文描述和code
                    Pair<String, String> pair = assembleFieldName(mainFilterType);
                    mainEntryMap.put("fieldname", mainFilterName);
                    mainEntryMap.put("datatype", "Id");
                    mainEntryMap.put("condition", "==");
                    mainEntryMap.put("field", mainFilterField);
                    // Relation type "3" gets value type "2" and every other type gets "1"; the
                    // compare value and its text come from assembleFieldName.
                    mainEntryMap.put("valuetype", SWCStringUtils.equals(mainFilterType, "3") ? "2" : "1");
                    mainEntryMap.put("value", pair.getValue());
                    mainEntryMap.put("valuename", pair.getKey());
                    mainEntryMap.put("conditionnumber", mainConditionNumber);
                    mainEntryMap.put("fid", configId);
                    mainEntryMap.put("entryid", entryIds[idIndex++]);

                    if (conditionLogicSb.length() > 0) {
                        conditionLogicSb.append(" and ");
                    }
                    conditionLogicSb.append(mainConditionNumber);
                    addEntryDataList.add(mainEntryMap);
                }
            }
            //组装主体的conditionlogiccode
            configMap.put("conditionlogiccode", conditionLogicSb.toString());
            configDataList.add(configMap);
        }
    }

    /**
     * Maps the relation type to the description and code of a PersonParamsEnum constant, returned
     * as (description, code); an unknown type yields two empty strings.
     */
    private Pair<String, String> assembleFieldName(String mainFilterType) {
        String fieldName = "";
        String fieldValue = "";
        switch (mainFilterType) {
            case "0":
                fieldName = PersonParamsEnum.PARAM_CALPERSON.getDesc();
                fieldValue = PersonParamsEnum.PARAM_CALPERSON.getCode();
                break;
            case "1":
                fieldName = PersonParamsEnum.PARAM_SALARYFILE.getDesc();
                fieldValue = PersonParamsEnum.PARAM_SALARYFILE.getCode();
                break;
            case "2":
                fieldName = PersonParamsEnum.PARAM_ERPPEROSN.getDesc();
                fieldValue = PersonParamsEnum.PARAM_ERPPEROSN.getCode();
                break;
            case "3":
                fieldName = PersonParamsEnum.PARAM_TASK.getDesc();
                fieldValue = PersonParamsEnum.PARAM_TASK.getCode();
                break;
            default:
                break;
        }
        return new Pair<>(fieldName, fieldValue);
    }

    /**
     * Pads single digits with one zero: 3 gives "T03", 12 gives "T12".
     */
    private String assembleConditionNumber(int numberIndex) {
        String indexStr = numberIndex < 10 ? "0" + numberIndex : numberIndex + "";
        return "T" + indexStr;
    }

    /**
     * Returns (value, text) for an entry by its old value type: "0" uses the support item's unique
     * code and name, "1" uses the fixed value for both, "2" uses the fetch item's code and name,
     * and any other type gives two nulls. Concatenating with "" turns a missing column into the
     * text "null".
     */
    private Pair<String, String> assembleValue(Map<String, Object> entry) {
        String valueType = entry.get("valuetype") + "";
        String value = null;
        String valueText = null;
        switch (valueType) {
            //字段取数 以supportitem的funiquecode取值 及名称
            case "0":
                value = entry.get("spuniquecode") + "";
                valueText = entry.get("spitemname") + "";
                break;
            //固定值 以fixedvalue取值 及名称
            case "1":
                value = entry.get("fixedvalue") + "";
                valueText = entry.get("fixedvalue") + "";
                break;
            //取数项目 已fetchitem取值 及名称
            case "2":
                value = entry.get("ftuniquecode") + "";
                valueText = entry.get("ftitemname") + "";
                break;

            default:
                break;
        }
        return new Pair<>(value, valueText);
    }
}
