// Stand-in for the analysis framework's lock on resources of one type and key.
package com.kingdee.abi.common.lock;

import com.kingdee.abi.common.lock.model.ResourceLockResult;

import java.util.List;
import java.util.Map;

public interface IResourceLock {

    ResourceLockResult lock(String resourceId);

    void unlock(String resourceId);

    Map<String, String> getLockUserIds(List<String> resourceIds);

    List<String> batchUnlock(List<String> resourceIds);
}
