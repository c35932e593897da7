/*
 * Checks how IntegratedUserContext is filled. The no-argument constructor copies the thread's
 * current RequestContext (account, tenant, user agent, session id, locale, user id and org) and
 * logs the session in. The constructor that takes a RequestContext copies it without logging in,
 * and the copy constructor builds one context from another. The last test checks that restore()
 * puts both the user context and its request onto a thread that had neither.
 */
package kd.bos.mservice.abishared.common.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.kingdee.abi.common.context.UserContext;
import com.kingdee.abi.common.session.SessionUtil;
import com.kingdee.abi.common.systemvar.SystemVarType;

import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

import example.Start;
import example.Threads;
import kd.bos.context.RequestContext;

public class IntegratedUserContextTest {

    @BeforeClass
    public static void host() {
        Start.register();
    }

    @Test
    public void copiesTheRequestAndLogsTheSessionIn() {
        RequestContext request = Start.openRequest(1001L, 111L, "acct1");
        IntegratedUserContext context = new IntegratedUserContext();
        assertEquals("acct1", context.getAccountId());
        assertEquals("tenant1", context.getTenantId());
        assertEquals("example", context.getUserAgent());
        assertEquals(request.getGlobalSessionId(), context.getSessionID());
        // Lang.zh_CN from openRequest shows up as Locale.SIMPLIFIED_CHINESE, both in the i18n
        // context and in the I18N system variable.
        assertEquals(Locale.SIMPLIFIED_CHINESE, context.getIi18nContext().getLocale());
        assertSame(request, context.get("requestContext"));
        // The user id becomes the decimal string "1001", while the org id stays a long, 111L.
        assertEquals("1001", context.getUserId());
        assertEquals(111L, context.getSystemVar(SystemVarType.ORG_ID));
        assertEquals(Locale.SIMPLIFIED_CHINESE, context.getSystemVar(SystemVarType.I18N));
        // This is the sign of a login: the user session keyed by the global session id holds that
        // same id under "session.id".
        assertEquals(request.getGlobalSessionId(), SessionUtil.getUserSession(request.getGlobalSessionId()).get("session.id"));

        // With no current request, the fields stay null and construction does not throw.
        RequestContext.set(null);
        IntegratedUserContext empty = new IntegratedUserContext();
        assertNull(empty.getAccountId());
        assertNull(empty.getUserId());
    }

    @Test
    public void buildsFromAGivenRequestWithoutLoginAndFromAnotherUserContext() {
        RequestContext request = Start.openRequest(1002L, 12L, "acct2");
        // Clearing the current request makes the passed request the only source; the missing
        // "session.id" shows that no login took place.
        RequestContext.set(null);
        IntegratedUserContext fromRequest = new IntegratedUserContext(request);
        assertEquals("acct2", fromRequest.getAccountId());
        assertEquals("1002", fromRequest.getUserId());
        assertSame(request, fromRequest.get("requestContext"));
        assertNull(SessionUtil.getUserSession(request.getGlobalSessionId()).get("session.id"));

        // The request is made current again before copying. The copy shares the same i18n context
        // instance rather than an equal one, and it resolves the name of org 12.
        RequestContext.set(request);
        IntegratedUserContext copy = new IntegratedUserContext((UserContext) fromRequest);
        assertEquals("1002", copy.getUserId());
        assertEquals(12L, copy.getSystemVar(SystemVarType.ORG_ID));
        assertEquals("tenant1", copy.getTenantId());
        assertEquals(request.getGlobalSessionId(), copy.getSessionID());
        assertSame(fromRequest.getIi18nContext(), copy.getIi18nContext());
        assertEquals("Research", copy.getSystemVar(SystemVarType.ORG_NAME));
    }

    @Test
    public void restorePutsBothContextsOnAPoolThread() throws Exception {
        RequestContext request = Start.openRequest(1001L, 111L, "acct1");
        IntegratedUserContext context = new IntegratedUserContext();
        // The new thread starts with no context; after restore(), both getters return the very
        // objects from this thread.
        Object[] seen = Threads.onNewThread(() -> {
            context.restore();
            return new Object[] {UserContext.getCurrent(), RequestContext.get()};
        });
        assertSame(context, seen[0]);
        assertSame(request, seen[1]);
    }
}
