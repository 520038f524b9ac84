package kd.swc.hsbs;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;

/**
 * The tests' rows: put empties every table, then runs the statements; get reads the first column of a query.
 */
public class Rows {

    private static final DBRoute ROUTE = DBRoute.of("swc");

    public static void put(String... statements) {
        // Only tables of the PUBLIC schema are emptied, so each test sees just the rows it puts.
        String sql = "select table_name from information_schema.tables where table_schema = 'PUBLIC'";
        for (Row table : DB.queryDataSet("Rows", ROUTE, sql, new Object[0])) {
            DB.execute(ROUTE, "truncate table " + table.getString(0));
        }
        for (String statement : statements) {
            DB.execute(ROUTE, statement);
        }
    }

    public static List<String> get(String sql) {
        List<String> values = new ArrayList<>(10);
        for (Row row : DB.queryDataSet("Rows", ROUTE, sql, new Object[0])) {
            // An SQL NULL stays null in the list, so tests can assert on null values.
            values.add(row.getString(0));
        }
        return values;
    }
}
