// Stand-in for the analysis framework's lock factory: the host registers the implementation that makes the locks.
package com.kingdee.abi.common.lock;

public abstract class LockFactory {
    private static volatile LockFactory factory;

    public static void regist(LockFactory lockFactory) {
        factory = lockFactory;
    }

    public static ILock createLock(String lockKey) {
        return factory.innerCreateLock(lockKey);
    }

    public static ILock createGlobalLock(String lockKey) {
        return factory.innerCreateGlobalLock(lockKey);
    }

    protected abstract ILock innerCreateLock(String lockKey);

    protected abstract ILock innerCreateGlobalLock(String lockKey);
}
