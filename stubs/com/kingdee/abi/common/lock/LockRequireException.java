// Stand-in for the analysis framework's failure to take a lock.
package com.kingdee.abi.common.lock;

public class LockRequireException extends Exception {

    public LockRequireException(String message, Throwable cause) {
        super(message, cause);
    }
}
