package kd.bos.algo;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the Kingdee platform's DataSet: the rows of a query, read when it runs.
 */
public class DataSet implements Iterable<Row>, AutoCloseable {

    private final Iterator<Row> rows;

    public DataSet(ResultSet resultSet) throws SQLException {
        ResultSetMetaData metaData = resultSet.getMetaData();
        int columnCount = metaData.getColumnCount();
        Map<String, Integer> labels = new HashMap<>(columnCount);
        for (int i = 0; i < columnCount; i++) {
            labels.put(metaData.getColumnLabel(i + 1).toLowerCase(Locale.ROOT), i);
        }
        List<Row> rowList = new ArrayList<>(10);
        while (resultSet.next()) {
            Object[] values = new Object[columnCount];
            for (int i = 0; i < columnCount; i++) {
                values[i] = resultSet.getObject(i + 1);
            }
            rowList.add(new Row(labels, values));
        }
        rows = rowList.iterator();
    }

    public boolean hasNext() {
        return rows.hasNext();
    }

    public Row next() {
        return rows.next();
    }

    @Override
    public Iterator<Row> iterator() {
        return rows;
    }

    /**
     * The body is empty here because the rows are already copied into memory, whereas the
     * platform's DataSet close releases the query's resources.
     */
    @Override
    public void close() {
    }
}
