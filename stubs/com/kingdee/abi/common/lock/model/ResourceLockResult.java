// Stand-in for the analysis framework's answer to a resource lock: success, or who holds it.
package com.kingdee.abi.common.lock.model;

public class ResourceLockResult {
    private boolean successed;
    private String userId;
    private String userName;

    public boolean isSuccessed() {
        return successed;
    }

    public void setSuccessed(boolean successed) {
        this.successed = successed;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
