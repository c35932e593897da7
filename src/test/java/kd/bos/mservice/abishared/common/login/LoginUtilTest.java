/*
 * Checks detection of a replicated login. checkReplicatedLogin accepts the newest session of a
 * user within an account and throws the shared ReplicatedLoginException for an older one. A login
 * by another user leaves the first session valid. A takeover only blocks while the newer holder's
 * "current.session.occupied.time" entry exists.
 */
package kd.bos.mservice.abishared.common.login;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.kingdee.abi.common.exception.LicenseException;
import com.kingdee.abi.common.session.AbstractUserSession;
import com.kingdee.abi.common.session.SessionUtil;

import org.junit.BeforeClass;
import org.junit.Test;

import example.Start;
import kd.bos.mservice.abishared.common.context.IntegratedUserContext;

public class LoginUtilTest {

    @BeforeClass
    public static void host() {
        Start.register();
    }

    /**
     * Each call opens a new request, and with it a new session id, then checks it, so it acts as a
     * fresh login.
     */
    private static IntegratedUserContext login(long userId, String accountId) throws LicenseException {
        Start.openRequest(userId, 111L, accountId);
        IntegratedUserContext context = new IntegratedUserContext();
        LoginUtil.checkReplicatedLogin(context);
        return context;
    }

    private static void assertRefused(IntegratedUserContext context) {
        try {
            LoginUtil.checkReplicatedLogin(context);
            fail();
        } catch (LicenseException e) {
            // The exception is one shared instance, so it is compared by identity.
            assertSame(LicenseException.ReplicatedLoginException, e);
        }
    }

    @Test
    public void aSecondSessionTakesOverAndTheFirstIsRefused() throws Exception {
        IntegratedUserContext first = login(1001L, "login-a");
        LoginUtil.checkReplicatedLogin(first);
        // A different user in the same account does not displace the first session.
        login(1002L, "login-a");
        LoginUtil.checkReplicatedLogin(first);
        IntegratedUserContext second = login(1001L, "login-a");
        LoginUtil.checkReplicatedLogin(second);
        assertRefused(first);
    }

    @Test
    public void aHolderWhoseOccupiedTimeIsGoneDoesNotBlock() throws Exception {
        IntegratedUserContext first = login(1001L, "login-b");
        IntegratedUserContext second = login(1001L, "login-b");
        assertRefused(first);
        ((AbstractUserSession) SessionUtil.getUserSession(second.getSessionID())).remove("current.session.occupied.time");
        LoginUtil.checkReplicatedLogin(first);
        assertRefused(second);
    }
}
