/*
 * Checks resource locks made by ResourceLockFactory. Locking a resource id records the current
 * user as holder. When the thread has a ServerRequestInvokeContext, locking also records a
 * client-to-resource mapping in ResourceOccupancyManager's occupancy, and unlocking drops both.
 * Other users are refused with the holder's id and name. Further tests cover waiting on the
 * "resource.occupancy" global lock, batch unlock, and a background release of locks held by closed
 * clients.
 */
package kd.bos.mservice.abishared.common.resourcelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.kingdee.abi.common.framework.manage.ClientManager;
import com.kingdee.abi.common.framework.server.task.ServerRequestInvokeContext;
import com.kingdee.abi.common.lock.ILock;
import com.kingdee.abi.common.lock.IResourceLock;
import com.kingdee.abi.common.lock.LockFactory;
import com.kingdee.abi.common.lock.ResourceLockFactory;
import com.kingdee.abi.common.lock.model.ClientResourceMapping;
import com.kingdee.abi.common.lock.model.ResourceLockResult;
import com.kingdee.abi.common.session.SessionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import example.Start;
import kd.bos.mservice.abishared.common.session.GlobalSessionImpl;

public class ResourceLockTest {

    @BeforeClass
    public static void host() {
        Start.register();
    }

    @After
    public void leaveTheClient() {
        // Clears the client id so that it does not carry into the next test on this thread.
        ServerRequestInvokeContext.set(null);
    }

    /**
     * Scans every current mapping for this exact client and resource pair.
     */
    private static boolean mapped(String clientId, String resourceId) {
        for (ClientResourceMapping mapping : ResourceOccupancyManager.getResourceOccupancy().getClientResourceMappings()) {
            if (mapping.getClientId().equals(clientId) && mapping.getResourceId().equals(resourceId)) {
                return true;
            }
        }
        return false;
    }

    private static ResourceLockResult lockIn(String clientId, IResourceLock lock, String resourceId) {
        // A null client leaves no invoke context, so the lock is taken without a mapping, as with
        // "r2".
        ServerRequestInvokeContext.set(clientId == null ? null : new ServerRequestInvokeContext(clientId));
        return lock.lock(resourceId);
    }

    @Test
    public void lockRecordsTheClientAndUnlockReleases() {
        ClientManager.open("c-1");
        Start.openRequest(1001L, 111L, "acct1");
        IResourceLock lock = ResourceLockFactory.createLock("report", "edit", false);
        assertTrue(lockIn("c-1", lock, "r1").isSuccessed());
        assertTrue(mapped("c-1", "r1"));
        assertTrue(lockIn(null, lock, "r2").isSuccessed());
        // Only locked ids appear in the result: "r9" was never locked and is left out.
        assertEquals(Collections.singletonMap("r1", "1001"), lock.getLockUserIds(Arrays.asList("r1", "r9")));

        // A second user in the same account now makes the attempts.
        Start.openRequest(1002L, 12L, "acct1");
        ResourceLockResult refused = lockIn("c-2", lock, "r1");
        assertFalse(refused.isSuccessed());
        assertEquals("1001", refused.getUserId());
        assertEquals("Zhang Wei", refused.getUserName());
        // A refused lock leaves no mapping for the refused client.
        assertFalse(mapped("c-2", "r1"));

        // The current user is now 1002, yet this releases user 1001's lock and removes c-1's
        // mapping.
        lock.unlock("r1");
        assertFalse(mapped("c-1", "r1"));
        assertTrue(lock.getLockUserIds(Collections.singletonList("r1")).isEmpty());
        assertTrue(lockIn("c-2", lock, "r1").isSuccessed());
        lock.unlock("r1");
        lock.unlock("r2");
    }

    @Test
    public void aMappingWaitsForAnUpdateInProgressAndIsKept() throws Exception {
        ClientManager.open("c-4");
        Start.openRequest(1001L, 111L, "acct1");
        // The latch makes sure the other thread holds the global occupancy lock before this thread
        // locks.
        CountDownLatch held = new CountDownLatch(1);
        Thread update = new Thread(() -> {
            ILock global = LockFactory.createGlobalLock("resource.occupancy");
            try {
                global.lock();
                held.countDown();
                Thread.sleep(300);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            } finally {
                global.unlock();
            }
        });
        update.start();
        held.await();
        IResourceLock lock = ResourceLockFactory.createLock("report", "wait", false);
        // The lock still succeeds while the update holds the occupancy lock; the mapping is
        // checked after join to show it survived the update.
        assertTrue(lockIn("c-4", lock, "w1").isSuccessed());
        update.join();
        assertTrue(mapped("c-4", "w1"));
        lock.unlock("w1");
        assertFalse(mapped("c-4", "w1"));
    }

    @Test
    public void batchUnlockReleasesManyAndDropsTheirMappings() {
        ClientManager.open("c-3");
        Start.openRequest(1001L, 111L, "acct1");
        IResourceLock lock = ResourceLockFactory.createLock("report", "batch", false);
        lockIn("c-3", lock, "b1");
        lockIn("c-3", lock, "b2");
        // The list must be mutable: b1 and b2 are removed from it, and only b3, which was never
        // locked, remains.
        List<String> ids = new ArrayList<>(Arrays.asList("b1", "b2", "b3"));
        assertEquals(Collections.emptyList(), lock.batchUnlock(ids));
        assertEquals(Collections.singletonList("b3"), ids);
        assertFalse(mapped("c-3", "b1") || mapped("c-3", "b2"));
        assertTrue(lock.getLockUserIds(Arrays.asList("b1", "b2")).isEmpty());
        // An empty input gives an empty result.
        assertEquals(Collections.emptyList(), lock.batchUnlock(Collections.emptyList()));
    }

    @Test
    public void theReleaseTaskFreesTheLocksOfClosedClients() throws Exception {
        ClientManager.open("c-open");
        ClientManager.open("c-page");
        ClientManager.open("c-gone");
        Start.openRequest(1001L, 111L, "acct1");
        IResourceLock lock = ResourceLockFactory.createLock("report", "release", true);
        lockIn("c-open", lock, "a1");
        lockIn("c-page", lock, "a2");
        lockIn("c-gone", lock, "a3");
        ((GlobalSessionImpl) SessionUtil.getGlobalSessionImpl()).hSet("client.c-page", "client.closed.page.release", "TRUE", 60, TimeUnit.SECONDS);
        ClientManager.close("c-gone");

        List<String> all = Arrays.asList("a1", "a2", "a3");
        // Polls every 500 ms, for up to 40 seconds, until at most one of the three locks is left,
        // because the release runs in the background.
        long deadline = System.currentTimeMillis() + 40_000;
        while (lock.getLockUserIds(all).size() > 1 && System.currentTimeMillis() < deadline) {
            Thread.sleep(500);
        }
        // Only c-open's lock and mapping remain.
        assertEquals(Collections.singletonMap("a1", "1001"), lock.getLockUserIds(all));
        assertTrue(mapped("c-open", "a1"));
        assertFalse(mapped("c-page", "a2") || mapped("c-gone", "a3"));
        lock.unlock("a1");
    }
}
