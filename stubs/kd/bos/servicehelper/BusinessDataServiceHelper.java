// Stand-in for the platform's business data service: the one record that matches every "=" filter.
package kd.bos.servicehelper;

import java.util.Map;
import java.util.Objects;

import kd.bos.data.BosData;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    public static DynamicObject loadSingleFromCache(String entity, String selectProperties, QFilter[] filters) {
        for (Map<String, Object> record : BosData.entity(entity).values()) {
            boolean matches = true;
            for (QFilter filter : filters) {
                matches &= "=".equals(filter.getCP()) && Objects.equals(record.get(filter.getProperty()), filter.getValue());
            }
            if (matches) {
                return new DynamicObject(record);
            }
        }
        return null;
    }
}
