// Stand-in for the platform's name of one data lock.
package kd.bos.mutex.impl;

public class MutexBaseInfo {
    private final String dataObjId;
    private final String entityKey;
    private final String operationKey;

    public MutexBaseInfo(String dataObjId, String entityKey, String operationKey) {
        this.dataObjId = dataObjId;
        this.entityKey = entityKey;
        this.operationKey = operationKey;
    }

    public String getDataObjId() {
        return dataObjId;
    }

    public String getEntityKey() {
        return entityKey;
    }

    public String getOperationKey() {
        return operationKey;
    }
}
