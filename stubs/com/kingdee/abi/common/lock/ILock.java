// Stand-in for the analysis framework's lock.
package com.kingdee.abi.common.lock;

public interface ILock {

    void lock() throws LockRequireException, InterruptedException;

    boolean tryLock() throws LockRequireException;

    void unlock();
}
