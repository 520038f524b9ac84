package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;

import kd.bos.db.DB;

/**
 * Stand-in for the Kingdee platform's transaction handle: the DB calls of this thread share one connection
 * until close(), which commits, or rolls back after markRollback().
 */
public class TXHandle implements AutoCloseable {

    private static final ThreadLocal<Connection> CURRENT = new ThreadLocal<>();
    private final Connection connection;
    private boolean rollback;

    TXHandle() {
        connection = DB.getConnection();
        try {
            connection.setAutoCommit(false);
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        CURRENT.set(connection);
    }

    public static Connection current() {
        return CURRENT.get();
    }

    public void markRollback() {
        rollback = true;
    }

    @Override
    public void close() {
        CURRENT.remove();
        try (Connection closing = connection) {
            if (rollback) {
                closing.rollback();
            } else {
                closing.commit();
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
