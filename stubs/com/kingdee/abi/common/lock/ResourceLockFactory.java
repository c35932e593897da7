// Stand-in for the analysis framework's resource lock factory: the host registers the implementation.
package com.kingdee.abi.common.lock;

public abstract class ResourceLockFactory {
    private static volatile ResourceLockFactory factory;

    public static void regist(ResourceLockFactory resourceLockFactory) {
        factory = resourceLockFactory;
    }

    public static IResourceLock createLock(String lockType, String lockKey, boolean isStrict) {
        return factory.innerCreateResourceLock(lockType, lockKey, isStrict);
    }

    protected abstract IResourceLock innerCreateResourceLock(String lockType, String lockKey, boolean isStrict);
}
