/*
 * Creates CosmicLocks for the LockFactory: ordinary locks are scoped to the current thread's
 * account, while global locks pass a null context and share the "globalLock" name segment across
 * accounts.
 */
package kd.bos.mservice.abishared.common.lock;

import com.kingdee.abi.common.lock.ILock;
import com.kingdee.abi.common.lock.LockFactory;

import kd.bos.context.RequestContext;

public class CosmicLockFactory extends LockFactory {

    protected ILock innerCreateLock(String lockKey) {
        return new CosmicLock(lockKey, RequestContext.get());
    }

    protected ILock innerCreateGlobalLock(String lockKey) {
        return new CosmicLock(lockKey, null);
    }
}
