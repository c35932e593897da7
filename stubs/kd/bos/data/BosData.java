// Stand-in for the platform's data: one in-memory store of records, read once from bos-data.properties (lines entity.id.field=value).
package kd.bos.data;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;

public class BosData {
    private static final Map<String, Map<Object, Map<String, Object>>> ENTITIES = load();

    public static Object id(String text) {
        return text.matches("\\d+") ? (Object) Long.valueOf(text) : text;
    }

    public static Map<Object, Map<String, Object>> records(String entity) {
        return ENTITIES.getOrDefault(entity, Collections.emptyMap());
    }

    public static Map<Object, Map<String, Object>> entity(String entity) {
        if (RequestContext.get() == null) {
            throw new KDException("No request context on this thread.");
        }
        return records(entity);
    }

    public static List<String> list(String entity, Object id, String field) {
        Map<String, Object> record = entity(entity).get(id);
        Object value = record == null ? null : record.get(field);
        List<String> items = new ArrayList<>();
        if (value != null) {
            for (String item : value.toString().split(",")) {
                if (!item.trim().isEmpty()) {
                    items.add(item.trim());
                }
            }
        }
        return items;
    }

    public static List<Long> ids(String entity, Object id, String field) {
        List<Long> ids = new ArrayList<>();
        for (String item : list(entity, id, field)) {
            ids.add(Long.valueOf(item));
        }
        return ids;
    }

    private static Map<String, Map<Object, Map<String, Object>>> load() {
        Properties properties = new Properties();
        try (Reader in = new InputStreamReader(BosData.class.getResourceAsStream("/bos-data.properties"), StandardCharsets.UTF_8)) {
            properties.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Map<String, Map<Object, Map<String, Object>>> entities = new HashMap<>();
        for (String name : new TreeSet<>(properties.stringPropertyNames())) {
            String[] parts = name.split("\\.", 3);
            Object id = id(parts[1]);
            Map<String, Object> record = entities.computeIfAbsent(parts[0], e -> new LinkedHashMap<>())
                    .computeIfAbsent(id, i -> new HashMap<>());
            record.put("id", id);
            record.put(parts[2], properties.getProperty(name));
        }
        return entities;
    }
}
