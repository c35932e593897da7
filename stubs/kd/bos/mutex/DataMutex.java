// Stand-in for the platform's data mutex: one shared table of data locks, each held by the user of the request that took it.
package kd.bos.mutex;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.context.RequestContext;
import kd.bos.mutex.impl.MutexBaseInfo;
import kd.bos.mutex.impl.MutexLockDataInfo;

public class DataMutex implements Closeable {
    private static final Map<List<String>, String> HOLDERS = new ConcurrentHashMap<>();

    private Map<String, String> lockInfo;

    private static List<String> key(String dataObjId, String entityKey, String operationKey) {
        return Arrays.asList(dataObjId, entityKey, operationKey);
    }

    private static Map<String, String> info(String userId) {
        Map<String, String> info = new HashMap<>();
        if (userId != null) {
            info.put("userid", userId);
        }
        return info;
    }

    public boolean require(String dataObjId, String groupId, String entityKey, String operationKey, boolean isStrict) {
        String userId = String.valueOf(RequestContext.get().getCurrUserId());
        String holder = HOLDERS.putIfAbsent(key(dataObjId, entityKey, operationKey), userId);
        if (holder == null || (!isStrict && holder.equals(userId))) {
            return true;
        }
        lockInfo = info(holder);
        return false;
    }

    public Map<String, String> getLockInfo() {
        return lockInfo;
    }

    public Map<String, String> getLockInfo(String dataObjId, String entityKey, String operationKey) {
        return info(HOLDERS.get(key(dataObjId, entityKey, operationKey)));
    }

    public List<MutexLockDataInfo> getLockInfo(List<MutexBaseInfo> baseInfos) {
        List<MutexLockDataInfo> held = new ArrayList<>();
        for (MutexBaseInfo base : baseInfos) {
            String holder = HOLDERS.get(key(base.getDataObjId(), base.getEntityKey(), base.getOperationKey()));
            if (holder != null) {
                held.add(new MutexLockDataInfo(base.getDataObjId(), holder, base.getEntityKey(), base.getOperationKey()));
            }
        }
        return held;
    }

    public boolean release(String dataObjId, String entityKey, String operationKey) {
        return HOLDERS.remove(key(dataObjId, entityKey, operationKey)) != null;
    }

    public Map<String, Boolean> batchRelease(List<Map<String, Object>> releaseRequires) {
        Map<String, Boolean> results = new HashMap<>();
        for (Map<String, Object> require : releaseRequires) {
            String dataObjId = (String) require.get("dataObjId");
            results.put(dataObjId, release(dataObjId, (String) require.get("entityKey"), (String) require.get("operationKey")));
        }
        return results;
    }

    @Override
    public void close() throws IOException {
        lockInfo = null;
    }
}
