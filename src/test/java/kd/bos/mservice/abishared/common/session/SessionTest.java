/*
 * Exercises GlobalSessionImpl and UserSessionImpl through SessionUtil, reading the shared "abi"
 * cache region directly to see the stored keys. Global keys are stored as "abi.<key>", with
 * "<clusterName>." in front when that system property is set. The tests cover plain values,
 * hashes, lists, sets, counters, byte data, timeouts, and pops that wait for the key's lock. They
 * also check that user-session values are kept apart by session id and expire by a default read
 * from "redis.defaulttimeout". Both properties are cleared after every test so neither leaks into
 * the next.
 */
package kd.bos.mservice.abishared.common.session;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.kingdee.abi.common.lock.ILock;
import com.kingdee.abi.common.lock.LockFactory;
import com.kingdee.abi.common.session.SessionUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import example.Logs;
import example.Start;
import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.context.RequestContext;

public class SessionTest {
    /**
     * This is the region the global session writes to; reading it directly shows the real key
     * layout.
     */
    private static final DistributeSessionlessCache REGION = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache("abi");

    @BeforeClass
    public static void host() {
        Start.register();
    }

    @After
    public void clearProperties() {
        System.clearProperty("clusterName");
        System.clearProperty("redis.defaulttimeout");
    }

    private static GlobalSessionImpl global() {
        return (GlobalSessionImpl) SessionUtil.getGlobalSessionImpl();
    }

    @Test
    public void globalSessionKeepsValuesUnderClusterScopedKeys() {
        GlobalSessionImpl session = global();
        // With clusterName "c1", key "k" is stored as "c1.abi.k".
        System.setProperty("clusterName", "c1");
        session.set("k", "v1");
        assertEquals("v1", REGION.get("c1.abi.k"));
        System.clearProperty("clusterName");
        session.set("k", "v2");
        assertEquals("v2", REGION.get("abi.k"));
        assertEquals("v2", session.get("k"));
        // getNoPrefix takes the full stored key as it is.
        assertEquals("v2", session.getNoPrefix("abi.k"));
        // Setting null removes the entry.
        session.set("k", null);
        assertNull(REGION.get("abi.k"));

        session.hSet("h", "a", "1", 60, TimeUnit.SECONDS);
        session.hSet("h", "b", "2", 60, TimeUnit.SECONDS);
        // Writing a null field value removes that field.
        session.hSet("h", "a", null, 60, TimeUnit.SECONDS);
        assertEquals(Collections.singletonMap("b", "2"), session.hGetAll("h"));
        // Values come back in the order the fields were asked for, with null for a missing field.
        assertEquals(Arrays.asList(null, "2"), session.hGet("h", new String[] {"a", "b"}));

        // addList returns the new length, 3; asking from index 1 with 2 gives "y","z".
        assertEquals(3, session.addList("l", new String[] {"x", "y", "z"}, 60, TimeUnit.SECONDS));
        assertArrayEquals(new String[] {"y", "z"}, session.getList("l", 1, 2));
        session.addToSet("s", new String[] {"p", "q"});
        // Both an empty array and null leave the set unchanged.
        session.removeSetValue("s", new String[0]);
        session.removeSetValue("s", null);
        assertArrayEquals(new String[] {"p", "q"}, session.getSetValues("s"));
        session.removeSetValue("s", new String[] {"p"});
        assertArrayEquals(new String[] {"q"}, session.getSetValues("s"));
        // The counter starts from zero: 0+5 gives 5, then 5+2 gives 7.
        assertEquals(5L, session.incrBy("n", 5));
        assertEquals(7L, session.incrBy("n", 2));
        session.setBytesData("b", new byte[] {1, 2}, 60);
        assertArrayEquals(new byte[] {1, 2}, session.getByteData("b"));
    }

    @Test
    public void valuesWithATimeoutAreGoneAfterIt() throws Exception {
        GlobalSessionImpl session = global();
        // One key gets its timeout when it is set, the other through expireAfter; after 120 ms,
        // more than twice 50 ms, both are gone.
        session.set("t", "v", 50, TimeUnit.MILLISECONDS);
        session.set("t2", "v");
        session.expireAfter("t2", 50, TimeUnit.MILLISECONDS);
        assertEquals("v", session.get("t"));
        Thread.sleep(120);
        assertNull(session.get("t"));
        assertNull(session.get("t2"));
    }

    @Test
    public void popsDrainAListOrTakeItsLastElement() {
        Start.openRequest(1001L, 111L, "acct1");
        GlobalSessionImpl session = global();
        // A missing key gives an empty list from popList and null from popListOne.
        assertEquals(Collections.emptyList(), session.popList("missing"));
        assertNull(session.popListOne("missing"));
        session.addList("p", new String[] {"a", "b", "c"}, 60, TimeUnit.SECONDS);
        // popListOne takes the last element.
        assertEquals("c", session.popListOne("p"));
        assertArrayEquals(new String[] {"a", "b"}, session.getList("p"));
        // Inserting at index 0 puts "z" in front; popList then returns the whole list in order and
        // leaves it empty.
        session.insertList("p", 0, new String[] {"z"});
        assertEquals(Arrays.asList("z", "a", "b"), session.popList("p"));
        assertEquals(0, session.getListLength("p"));
        assertEquals(Collections.emptyList(), session.popList("p"));
    }

    @Test
    public void popWaitsForTheKeysLock() throws Exception {
        RequestContext request = Start.openRequest(1001L, 111L, "acct1");
        global().addList("q", new String[] {"a", "b"}, 60, TimeUnit.SECONDS);
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // Two threads let the lock holder and the pop run at the same time.
        ExecutorService pool = Executors.newFixedThreadPool(2);
        try {
            pool.submit(() -> {
                // The holder uses the same request, and so the same account, as the pop, so both
                // refer to the same lock for "q".
                RequestContext.set(request);
                ILock lock = LockFactory.createLock("q");
                lock.lock();
                held.countDown();
                release.await();
                lock.unlock();
                return null;
            });
            held.await();
            Future<List<String>> popped = pool.submit(() -> {
                RequestContext.set(request);
                return global().popList("q");
            });
            // After 200 ms the pop is still blocked; it finishes only after the holder lets go.
            Thread.sleep(200);
            assertFalse(popped.isDone());
            release.countDown();
            assertEquals(Arrays.asList("a", "b"), popped.get());
        } finally {
            pool.shutdown();
        }
    }

    @Test
    public void userSessionValuesBelongToTheirSessionAndExpireByDefault() throws Exception {
        // Sessions "s-1" and "s-2" each keep their own "k", and removing it from one leaves the
        // other untouched.
        UserSessionImpl first = (UserSessionImpl) SessionUtil.getUserSession("s-1");
        UserSessionImpl second = (UserSessionImpl) SessionUtil.getUserSession("s-2");
        first.set("k", "one");
        second.set("k", "two");
        assertEquals("one", SessionUtil.getUserSession("s-1").get("k"));
        assertEquals("two", second.get("k"));
        second.remove("k");
        assertNull(second.get("k"));
        assertEquals("one", first.get("k"));

        // With this negative default, a value set afterwards is expected to be gone within 1.1
        // seconds.
        System.setProperty("redis.defaulttimeout", "-1799");
        first.set("short", "v");
        Thread.sleep(1100);
        assertNull(first.get("short"));

        // A non-integer default logs an ERROR naming the bad value, and the value is still stored.
        System.setProperty("redis.defaulttimeout", "soon");
        String log = Logs.of(() -> first.set("long", "v"));
        assertTrue(log, log.contains("ERROR redis.default timeout is not legal integer: soon"));
        assertEquals("v", first.get("long"));
    }
}
