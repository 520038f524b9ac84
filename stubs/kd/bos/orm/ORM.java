package kd.bos.orm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the Kingdee platform's ORM, on these conventions only: entity X is table t_X, property p is
 * column fp (id is fid), entryentity.p is column fp of table t_Xentry, whose rows (fid = the header's id,
 * ordered by fseq) become a list of DynamicObjects under entryentity.
 */
public class ORM {

    private static final String ENTRY = "entryentity";
    private static final DBRoute ROUTE = DBRoute.of("swc");

    public static ORM create() {
        return new ORM();
    }

    public static String column(String property) {
        return "id".equals(property) ? "fid" : "f" + property;
    }

    /**
     * Rows pageStart <= n < pageEnd, numbered from 0.
     */
    public DataSet queryDataSet(String algoKey, String entityName, String selectFields, QFilter[] filters,
                                String orderBys, int pageStart, int pageEnd) {
        List<Object> params = new ArrayList<>(10);
        String sql = select(fields(selectFields), "t_" + entityName, filters, params)
                + " order by " + column(orderBys == null ? "id" : orderBys)
                + " limit " + (pageEnd - pageStart) + " offset " + pageStart;
        return DB.queryDataSet(algoKey, ROUTE, sql, params.toArray());
    }

    public int count(String algoKey, String entityName, QFilter[] filters) {
        List<Object> params = new ArrayList<>(10);
        String sql = "select count(1) from t_" + entityName + where(filters, params);
        return DB.queryDataSet(algoKey, ROUTE, sql, params.toArray()).next().getInteger(0);
    }

    public DynamicObject[] query(String entityName, String selectFields, QFilter[] filters) {
        List<String> headFields = new ArrayList<>(10);
        List<String> entryFields = new ArrayList<>(10);
        headFields.add("id");
        for (String field : fields(selectFields)) {
            if (field.startsWith(ENTRY + '.')) {
                entryFields.add(field.substring(ENTRY.length() + 1));
            } else if (!headFields.contains(field)) {
                headFields.add(field);
            }
        }
        List<Object> params = new ArrayList<>(10);
        DataSet heads = DB.queryDataSet(entityName, ROUTE, select(headFields, "t_" + entityName, filters, params), params.toArray());
        Map<Object, DynamicObject> objects = new LinkedHashMap<>(16);
        for (Row row : heads) {
            DynamicObject object = toObject(headFields, row);
            if (!entryFields.isEmpty()) {
                object.set(ENTRY, new ArrayList<DynamicObject>(10));
            }
            objects.put(row.get("id"), object);
        }
        if (!entryFields.isEmpty() && !objects.isEmpty()) {
            List<Object> entryParams = new ArrayList<>(10);
            QFilter[] byHead = {new QFilter("id", "in", objects.keySet())};
            List<String> entrySelect = new ArrayList<>(entryFields);
            entrySelect.add("id");
            String sql = select(entrySelect, "t_" + entityName + "entry", byHead, entryParams) + " order by fseq";
            for (Row row : DB.queryDataSet(entityName, ROUTE, sql, entryParams.toArray())) {
                ((List<DynamicObject>) objects.get(row.get("id")).get(ENTRY)).add(toObject(entryFields, row));
            }
        }
        return objects.values().toArray(new DynamicObject[0]);
    }

    private static List<String> fields(String selectFields) {
        List<String> fields = new ArrayList<>(10);
        for (String field : selectFields.split(",")) {
            fields.add(field.trim());
        }
        return fields;
    }

    private static String select(List<String> fields, String table, QFilter[] filters, List<Object> params) {
        StringJoiner columns = new StringJoiner(",");
        for (String field : fields) {
            columns.add(column(field) + " \"" + field + '"');
        }
        return "select " + columns + " from " + table + where(filters, params);
    }

    private static String where(QFilter[] filters, List<Object> params) {
        if (filters == null || filters.length == 0) {
            return "";
        }
        StringJoiner where = new StringJoiner(" and ", " where ", "");
        for (QFilter filter : filters) {
            where.add(filter.toSql(params));
        }
        return where.toString();
    }

    private static DynamicObject toObject(List<String> fields, Row row) {
        DynamicObject object = new DynamicObject();
        for (String field : fields) {
            object.set(field, row.get(field));
        }
        return object;
    }
}
