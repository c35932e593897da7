// Stand-in for the platform's distributed cache: a thread-safe in-memory store of strings, bytes, hashes, lists, sets and counters whose keys may expire.
package kd.bos.cache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

public class DistributeSessionlessCache {
    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, Long> expiries = new HashMap<>();

    @SuppressWarnings("unchecked")
    private <T> T find(String key) {
        Long expiry = expiries.get(key);
        if (expiry != null && expiry <= System.currentTimeMillis()) {
            values.remove(key);
            expiries.remove(key);
        }
        return (T) values.get(key);
    }

    private <T> T findOrCreate(String key, Supplier<T> creator) {
        T value = find(key);
        if (value == null) {
            value = creator.get();
            values.put(key, value);
        }
        return value;
    }

    private void store(String key, Object value, int timeout, TimeUnit timeUnit) {
        values.put(key, value);
        expiries.remove(key);
        expireAfter(key, timeout, timeUnit);
    }

    public synchronized void expireAfter(String key, int timeout, TimeUnit timeUnit) {
        if (timeout > 0 && find(key) != null) {
            expiries.put(key, System.currentTimeMillis() + timeUnit.toMillis(timeout));
        }
    }

    public synchronized void put(String key, String value, int timeout, TimeUnit timeUnit) {
        store(key, value, timeout, timeUnit);
    }

    public synchronized void put(String key, byte[] value, int timeoutSecond) {
        store(key, value, timeoutSecond, TimeUnit.SECONDS);
    }

    public synchronized Object get(String key) {
        return find(key);
    }

    public synchronized byte[] getByteValue(String key) {
        return find(key);
    }

    public synchronized void remove(String key) {
        values.remove(key);
        expiries.remove(key);
    }

    public synchronized void put(String key, String field, String value, int timeout, TimeUnit timeUnit) {
        this.<Map<String, String>>findOrCreate(key, LinkedHashMap::new).put(field, value);
        expireAfter(key, timeout, timeUnit);
    }

    public synchronized Object get(String key, String field) {
        Map<String, String> hash = find(key);
        return hash == null ? null : hash.get(field);
    }

    public synchronized List<String> get(String key, String[] fields) {
        Map<String, String> hash = find(key);
        List<String> result = new ArrayList<>(fields.length);
        for (String field : fields) {
            result.add(hash == null ? null : hash.get(field));
        }
        return result;
    }

    public synchronized Map<String, String> getAll(String key) {
        Map<String, String> hash = find(key);
        return hash == null ? new HashMap<>() : new HashMap<>(hash);
    }

    public synchronized List<String> getKeys(String key) {
        Map<String, String> hash = find(key);
        return hash == null ? new ArrayList<>() : new ArrayList<>(hash.keySet());
    }

    public synchronized void remove(String key, String field) {
        remove(key, new String[] {field});
    }

    public synchronized void remove(String key, String[] fields) {
        Map<String, String> hash = find(key);
        if (hash != null) {
            hash.keySet().removeAll(Arrays.asList(fields));
        }
    }

    public synchronized int addList(String key, String[] items, int timeout, TimeUnit timeUnit) {
        List<String> list = findOrCreate(key, ArrayList::new);
        Collections.addAll(list, items);
        expireAfter(key, timeout, timeUnit);
        return list.size();
    }

    public synchronized int insertList(String key, int index, String[] items) {
        List<String> list = findOrCreate(key, ArrayList::new);
        list.addAll(index, Arrays.asList(items));
        return list.size();
    }

    public synchronized void setListObject(String key, int index, String item) {
        this.<List<String>>find(key).set(index, item);
    }

    public synchronized String[] getList(String key) {
        List<String> list = find(key);
        return list == null ? null : list.toArray(new String[0]);
    }

    public synchronized String[] getList(String key, int index, int length) {
        List<String> list = find(key);
        return list == null ? null : list.subList(index, Math.min(index + length, list.size())).toArray(new String[0]);
    }

    public synchronized String getListObject(String key, int index) {
        List<String> list = find(key);
        return list == null ? null : list.get(index);
    }

    public synchronized void removeListObject(String key, int index) {
        removeListObjects(key, index, 1);
    }

    public synchronized void removeListObjects(String key, int index, int length) {
        List<String> list = find(key);
        if (list != null) {
            list.subList(index, Math.min(index + length, list.size())).clear();
        }
    }

    public synchronized int getListLength(String key) {
        List<String> list = find(key);
        return list == null ? 0 : list.size();
    }

    public synchronized long incrBy(String key, int count) {
        String current = find(key);
        long value = (current == null ? 0L : Long.parseLong(current)) + count;
        values.put(key, String.valueOf(value));
        return value;
    }

    public synchronized void addToSet(String key, String[] items) {
        Collections.addAll(this.<Set<String>>findOrCreate(key, LinkedHashSet::new), items);
    }

    public synchronized void addToSet(String key, String[] items, int timeout, TimeUnit timeUnit) {
        addToSet(key, items);
        expireAfter(key, timeout, timeUnit);
    }

    public synchronized String[] getSetValues(String key) {
        Set<String> set = find(key);
        return set == null ? null : set.toArray(new String[0]);
    }

    public synchronized void removeSetValues(String key, String[] items) {
        Set<String> set = find(key);
        if (set != null) {
            set.removeAll(Arrays.asList(items));
        }
    }
}
