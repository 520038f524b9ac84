package kd.bos.dataentity.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONAware;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Kingdee platform's DynamicObject: an entity's properties by name.
 */
public class DynamicObject implements JSONAware {

    private final Map<String, Object> properties = new LinkedHashMap<>(16);

    public Object get(String name) {
        return properties.get(name);
    }

    public long getLong(String name) {
        return ((Number) properties.get(name)).longValue();
    }

    public void set(String name, Object value) {
        properties.put(name, value);
    }

    @Override
    public String toJSONString() {
        return JSON.toJSONString(properties);
    }
}
