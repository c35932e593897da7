// Stand-in for the platform's data record: named fields, the primary key under "id".
package kd.bos.dataentity.entity;

import java.util.Map;

public class DynamicObject {
    private final Map<String, Object> fields;

    public DynamicObject(Map<String, Object> fields) {
        this.fields = fields;
    }

    public Object get(String name) {
        return fields.get(name);
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public Object getPkValue() {
        return get("id");
    }
}
