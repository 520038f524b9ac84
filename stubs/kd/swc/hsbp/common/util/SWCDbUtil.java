package kd.swc.hsbp.common.util;

import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;

/**
 * Stand-in for the SWC library's database utility, over the platform's DB.
 */
public class SWCDbUtil {

    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql, Object[] params) {
        return DB.queryDataSet(algoKey, route, sql, params);
    }

    public static void update(DBRoute route, String sql, Object[] params) {
        DB.execute(route, sql, params);
    }

    public static void execute(DBRoute route, String sql, Object[] params) {
        DB.execute(route, sql, params);
    }

    public static void executeBatch(DBRoute route, String sql, List<Object[]> paramsList) {
        DB.executeBatch(route, sql, paramsList);
    }
}
