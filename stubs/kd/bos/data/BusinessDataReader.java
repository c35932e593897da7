// Stand-in for the platform's cached reader of records by id.
package kd.bos.data;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;

public class BusinessDataReader {

    public static Map<Object, DynamicObject> loadFromCache(Object[] ids, MainEntityType type) {
        Map<Object, Map<String, Object>> records = BosData.entity(type.getName());
        Map<Object, DynamicObject> found = new HashMap<>();
        for (Object id : ids) {
            Map<String, Object> record = records.get(id);
            if (record != null) {
                found.put(id, new DynamicObject(record));
            }
        }
        return found;
    }
}
