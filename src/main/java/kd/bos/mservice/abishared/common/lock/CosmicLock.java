/*
 * Wraps a DLock as an abi ILock whose name is the key, then the account id (or "globalLock" when
 * there is no context), then "abi", joined by dots. The same key in different accounts therefore
 * gives different locks. Failures in lock and tryLock are rethrown as LockRequireException, while
 * unlock passes straight through.
 */
package kd.bos.mservice.abishared.common.lock;

import com.kingdee.abi.common.lock.ILock;
import com.kingdee.abi.common.lock.LockRequireException;

import kd.bos.context.RequestContext;
import kd.bos.dlock.DLock;

public class CosmicLock implements ILock {
    private DLock dLock;
    public CosmicLock(String lockKey, RequestContext requestContext){
        // For example, key "report" with account "123" gives "report.123.abi", and with no context
        // it gives "report.globalLock.abi".
        String accountKey = null == requestContext
                ? "globalLock"
                : requestContext.getAccountId();
        String innerLock =  lockKey + "." + accountKey + "." + "abi";  // 默认加上abi后缀
        dLock = DLock.create(innerLock);
    }

    @Override
    public void lock() throws LockRequireException {
        try {
            dLock.lock();
        }catch (Throwable e){
            throw new LockRequireException("lock failed", e);
        }
    }

    public boolean tryLock(long timeout) throws LockRequireException {
        try {
            // The timeout is passed to DLock unchanged, in whatever unit DLock expects.
            return dLock.tryLock(timeout);
        }catch (Throwable e){
            throw new LockRequireException("lock failed", e);
        }
    }

    @Override
    public boolean tryLock() throws LockRequireException {
        try {
            return dLock.tryLock();
        }catch (Throwable e){
            throw new LockRequireException("lock failed", e);
        }
    }

    @Override
    public void unlock() {
        // Not wrapped, so any exception from DLock.unlock propagates unchanged.
        dLock.unlock();
    }

}
