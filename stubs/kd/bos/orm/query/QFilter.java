package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.StringJoiner;

import kd.bos.orm.ORM;

/**
 * Stand-in for the Kingdee platform's query filter: conditions joined by and; cp is "=", "in" with a
 * collection, or a plain comparison.
 */
public class QFilter {

    private final List<Object[]> conditions = new ArrayList<>(3);

    public QFilter(String property, String cp, Object value) {
        and(property, cp, value);
    }

    public QFilter and(String property, String cp, Object value) {
        conditions.add(new Object[]{property, cp, value});
        return this;
    }

    public String toSql(List<Object> params) {
        StringJoiner sql = new StringJoiner(" and ", "(", ")");
        for (Object[] condition : conditions) {
            String column = ORM.column((String) condition[0]);
            if ("in".equalsIgnoreCase((String) condition[1])) {
                Collection<?> values = (Collection<?>) condition[2];
                sql.add(values.isEmpty() ? "1 = 0" : column + " in (" + String.join(",", Collections.nCopies(values.size(), "?")) + ')');
                params.addAll(values);
            } else {
                sql.add(column + ' ' + condition[1] + " ?");
                params.add(condition[2]);
            }
        }
        return sql.toString();
    }
}
