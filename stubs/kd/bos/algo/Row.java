package kd.bos.algo;

import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the Kingdee platform's Row: a value by label (case-insensitive) or 0-based index, null for SQL NULL.
 */
public class Row {

    private final Map<String, Integer> labels;
    private final Object[] values;

    Row(Map<String, Integer> labels, Object[] values) {
        this.labels = labels;
        this.values = values;
    }

    public Object get(Object labelOrIndex) {
        if (labelOrIndex instanceof Integer) {
            return values[(Integer) labelOrIndex];
        }
        Integer index = labels.get(((String) labelOrIndex).toLowerCase(Locale.ROOT));
        if (index == null) {
            throw new IllegalArgumentException("no field " + labelOrIndex);
        }
        return values[index];
    }

    public String getString(Object labelOrIndex) {
        Object value = get(labelOrIndex);
        return value == null ? null : value.toString();
    }

    public Long getLong(Object labelOrIndex) {
        Object value = get(labelOrIndex);
        return value == null ? null : ((Number) value).longValue();
    }

    public Integer getInteger(Object labelOrIndex) {
        Object value = get(labelOrIndex);
        return value == null ? null : ((Number) value).intValue();
    }

    public Date getDate(Object labelOrIndex) {
        return (Date) get(labelOrIndex);
    }
}
