/*
 * Tests that the registered IResponseStrategy chooses whether to show stack traces from the
 * account of the open request. It also tests what happens on a thread with no request. On a fresh
 * thread with nothing set, the strategy must answer false and log an ERROR. After a user context
 * captured under an open request is restored on a fresh thread, the strategy must answer as it
 * would for that request and put that same request object back on the thread.
 */
package kd.bos.mservice.abishared.integration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.kingdee.abi.common.strategy.StrategyFactory;
import com.kingdee.abi.response.IResponseStrategy;

import org.junit.BeforeClass;
import org.junit.Test;

import example.Logs;
import example.Start;
import example.Threads;
import kd.bos.context.RequestContext;
import kd.bos.mservice.abishared.common.context.IntegratedUserContext;

public class COSMICResponseImplTest {

    @BeforeClass
    public static void host() {
        Start.register();
    }

    private static IResponseStrategy strategy() {
        return StrategyFactory.getStrategy(IResponseStrategy.class);
    }

    @Test
    public void answersTheAccountsParameter() {
        // Only the third argument differs between these two requests, so the flip from true to
        // false shows that the answer depends on it alone.
        Start.openRequest(1001L, 111L, "acct1");
        assertTrue(strategy().isShowStackTrace());
        Start.openRequest(1001L, 111L, "acct2");
        assertFalse(strategy().isShowStackTrace());
    }

    @Test
    public void restoresTheUserContextsRequestOrAnswersFalse() throws Exception {
        RequestContext request = Start.openRequest(1001L, 111L, "acct1");
        // Built while the "acct1" request is open. The assertSame below expects the strategy to
        // recover exactly this request through the restored context.
        IntegratedUserContext context = new IntegratedUserContext();
        // A new thread has no request and no restored context, so the strategy must fall back to
        // false and write an ERROR line.
        String log = Logs.of(() -> assertFalse(Threads.onNewThread(() -> strategy().isShowStackTrace())));
        assertTrue(log, log.contains("ERROR"));
        assertTrue(Threads.onNewThread(() -> {
            context.restore();
            // Clearing the request after restore leaves the restored user context as the only
            // source. The assertSame then checks that the strategy re-set the original request on
            // this thread.
            RequestContext.set(null);
            boolean shown = strategy().isShowStackTrace();
            assertSame(request, RequestContext.get());
            return shown;
        }));
    }
}
