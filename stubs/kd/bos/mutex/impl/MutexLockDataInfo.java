// Stand-in for the platform's description of a held data lock and its holder.
package kd.bos.mutex.impl;

public class MutexLockDataInfo {
    private final String dataObjId;
    private final String userId;
    private final String entityNumber;
    private final String operationKey;

    public MutexLockDataInfo(String dataObjId, String userId, String entityNumber, String operationKey) {
        this.dataObjId = dataObjId;
        this.userId = userId;
        this.entityNumber = entityNumber;
        this.operationKey = operationKey;
    }

    public String getDataObjId() {
        return dataObjId;
    }

    public String getUserId() {
        return userId;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public String getOperationKey() {
        return operationKey;
    }
}
