// Stand-in for the platform's list cache: the field key map that a list keeps in its page cache.
package kd.bos.list;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.IPageCache;

public class ListCache {
    private final IPageCache pageCache;
    private final String listKey;

    public ListCache(IPageCache pageCache, String listKey) {
        this.pageCache = pageCache;
        this.listKey = listKey;
    }

    @SuppressWarnings({"unchecked", "unused"})
    private Map<String, String> getFieldKeyMap() {
        String stored = pageCache.get(listKey + ".fieldKeyMap");
        return stored == null ? new HashMap<>() : (Map<String, String>) SerializationUtils.deSerializeFromBase64(stored);
    }
}
