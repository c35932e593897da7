// Stand-in for the analysis framework's record of a resource that a client holds locked.
package com.kingdee.abi.common.lock.model;

import java.io.Serializable;

public class ClientResourceMapping implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String clientId;
    private final String resourceId;
    private final String lockType;
    private final String lockKey;
    private final boolean isStrict;

    public ClientResourceMapping(String clientId, String resourceId, String lockType, String lockKey, boolean isStrict) {
        this.clientId = clientId;
        this.resourceId = resourceId;
        this.lockType = lockType;
        this.lockKey = lockKey;
        this.isStrict = isStrict;
    }

    public String getClientId() {
        return clientId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getLockType() {
        return lockType;
    }

    public String getLockKey() {
        return lockKey;
    }

    public boolean getIsStrict() {
        return isStrict;
    }

    @Override
    public String toString() {
        return "ClientResourceMapping[clientId=" + clientId + ", resourceId=" + resourceId + ", lockType=" + lockType
                + ", lockKey=" + lockKey + ", isStrict=" + isStrict + "]";
    }
}
