package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

import kd.bos.algo.DataSet;
import kd.bos.db.tx.TXHandle;

/**
 * Stand-in for the Kingdee platform's DB: one H2 database for every route, its JDBC URL from the system
 * property db.url (default an in-memory database kept for the JVM's life); the project's schema.sql runs
 * on the first connection. Ids come from one counter seeded by the clock.
 */
public class DB {

    private static final String URL = System.getProperty("db.url", "jdbc:h2:mem:hsbs;DB_CLOSE_DELAY=-1");
    private static final Pattern TS_LITERAL = Pattern.compile("\\{ts'(\\d{4}-\\d{2}-\\d{2})\\s+([\\d:.]+)'}");
    private static final AtomicLong ID = new AtomicLong(System.currentTimeMillis() * 1000);
    private static boolean schemaReady;

    private interface Work<T> {
        T run(Connection connection) throws SQLException;
    }

    public static synchronized Connection getConnection() {
        try {
            Connection connection = DriverManager.getConnection(URL);
            if (!schemaReady) {
                connection.createStatement().execute("RUNSCRIPT FROM 'classpath:/schema.sql'");
                schemaReady = true;
            }
            return connection;
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql, Object[] params) {
        return run(connection -> {
            try (PreparedStatement statement = prepare(connection, sql, params);
                 ResultSet resultSet = statement.executeQuery()) {
                return new DataSet(resultSet);
            }
        });
    }

    public static boolean execute(DBRoute route, String sql) {
        return execute(route, sql, new Object[0]);
    }

    public static boolean execute(DBRoute route, String sql, Object[] params) {
        return run(connection -> {
            try (PreparedStatement statement = prepare(connection, sql, params)) {
                return statement.execute();
            }
        });
    }

    public static int[] executeBatch(DBRoute route, String sql, List<Object[]> paramsList) {
        return run(connection -> {
            try (PreparedStatement statement = prepare(connection, sql, new Object[0])) {
                for (Object[] params : paramsList) {
                    bind(statement, params);
                    statement.addBatch();
                }
                return statement.executeBatch();
            }
        });
    }

    public static long genGlobalLongId() {
        return ID.incrementAndGet();
    }

    public static long[] genGlobalLongIds(int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = genGlobalLongId();
        }
        return ids;
    }

    public static long[] genLongIds(String tableName, int count) {
        return genGlobalLongIds(count);
    }

    /**
     * The route is ignored: every route reaches one H2 database, whereas the platform picks the
     * database by route.
     */
    private static <T> T run(Work<T> work) {
        Connection current = TXHandle.current();
        try {
            if (current != null) {
                return work.run(current);
            }
            try (Connection connection = getConnection()) {
                return work.run(connection);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private static PreparedStatement prepare(Connection connection, String sql, Object[] params) throws SQLException {
        // the platform's timestamp literal {ts'yyyy-MM-dd HH:mm:ss'} in the database's own form
        PreparedStatement statement = connection.prepareStatement(TS_LITERAL.matcher(sql).replaceAll("TIMESTAMP '$1 $2'"));
        bind(statement, params);
        return statement;
    }

    private static void bind(PreparedStatement statement, Object[] params) throws SQLException {
        for (int i = 0; i < params.length; i++) {
            statement.setObject(i + 1, params[i]);
        }
    }
}
