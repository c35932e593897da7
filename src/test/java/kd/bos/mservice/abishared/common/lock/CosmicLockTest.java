/*
 * Checks locks created through LockFactory once the host's factory is registered. Plain locks are
 * keyed by the current request's account, while global locks are shared across accounts. The
 * underlying DLock names are observed as "<key>.<accountId>.abi" and "<key>.globalLock.abi".
 * Attempts made from another thread set a chosen request there first. Interruption comes out as
 * LockRequireException with an InterruptedException cause.
 */
package kd.bos.mservice.abishared.common.lock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.kingdee.abi.common.lock.ILock;
import com.kingdee.abi.common.lock.LockFactory;
import com.kingdee.abi.common.lock.LockRequireException;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

import example.Start;
import example.Threads;
import kd.bos.context.RequestContext;
import kd.bos.dlock.DLock;

public class CosmicLockTest {

    @BeforeClass
    public static void host() {
        Start.register();
    }

    /**
     * The request is set first because a new thread carries none, and the plain lock's key depends
     * on its account.
     */
    private static boolean onOtherThread(RequestContext request, Callable<Boolean> action) throws Exception {
        return Threads.onNewThread(() -> {
            RequestContext.set(request);
            return action.call();
        });
    }

    /**
     * Tries once, unlocks, and reports whether the lock was taken, so the attempt leaves nothing
     * held behind.
     */
    private static boolean tryOnOtherThread(RequestContext request, String key, boolean global) throws Exception {
        return onOtherThread(request, () -> {
            ILock lock = global ? LockFactory.createGlobalLock(key) : LockFactory.createLock(key);
            boolean taken = lock.tryLock();
            lock.unlock();
            return taken;
        });
    }

    @Test
    public void locksAreScopedToTheAccount() throws Exception {
        // acct2 is opened first and acct1 second, so acct1 is current when the held lock is
        // created.
        RequestContext acct2 = Start.openRequest(1002L, 12L, "acct2");
        RequestContext acct1 = Start.openRequest(1001L, 111L, "acct1");
        ILock lock = LockFactory.createLock("report");
        lock.lock();
        try {
            assertFalse(tryOnOtherThread(acct1, "report", false));
            assertTrue(tryOnOtherThread(acct2, "report", false));
            // Reaching the DLock by name confirms the account-scoped key "report.acct1.abi".
            assertFalse(onOtherThread(acct1, () -> DLock.create("report.acct1.abi").tryLock()));
            // A global lock with the same key is separate from the account's lock.
            assertTrue(tryOnOtherThread(acct1, "report", true));
        } finally {
            lock.unlock();
        }
        // Once unlocked, the same account can take the lock again.
        assertTrue(tryOnOtherThread(acct1, "report", false));

        ILock global = LockFactory.createGlobalLock("report");
        assertTrue(global.tryLock());
        try {
            // A held global lock blocks every account, here acct2.
            assertFalse(tryOnOtherThread(acct2, "report", true));
            assertFalse(onOtherThread(acct2, () -> DLock.create("report.globalLock.abi").tryLock()));
        } finally {
            global.unlock();
        }
    }

    @Test
    public void failuresComeOutAsLockRequireException() {
        Start.openRequest(1001L, 111L, "acct1");
        // The cast shows that the registered factory hands out CosmicLock instances.
        CosmicLock lock = (CosmicLock) LockFactory.createLock("interrupted");
        // With the interrupt flag already set, the wait fails at once. The flag is set again
        // before tryLock(100L), because it is cleared once InterruptedException is thrown.
        Thread.currentThread().interrupt();
        try {
            lock.lock();
            fail();
        } catch (LockRequireException e) {
            assertTrue(e.getCause() instanceof InterruptedException);
        }
        Thread.currentThread().interrupt();
        try {
            lock.tryLock(100L);
            fail();
        } catch (LockRequireException e) {
            assertTrue(e.getCause() instanceof InterruptedException);
        }
    }
}
