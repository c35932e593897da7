/*
 * Detects a second concurrent login of the same user by storing, in the global session, which
 * session currently holds that user. checkReplicatedLogin calls isLoginSomewhereElse, which reads
 * the holder under the key from createUserUid. It then claims the key for the caller, refreshes
 * the caller's timestamp, or reports a clash. Each claiming session also marks its own user
 * session with a once-occupied flag and a claim time, and these decide whether a session may take
 * over from another holder.
 */
package kd.bos.mservice.abishared.common.login;

import com.kingdee.abi.common.context.UserContext;
import com.kingdee.abi.common.exception.LicenseException;
import com.kingdee.abi.common.session.IGlobalSession;
import com.kingdee.abi.common.session.IUserSession;
import com.kingdee.abi.common.session.SessionUtil;
import com.kingdee.abi.util.StringUtils;

import java.util.concurrent.TimeUnit;

public class LoginUtil {
    private static final String OCCUPIED_USER_PREFIX = "occupied.user.";

    private static final String CURRENT_SESSION_ONCE_OCCUPIED="current.session.once.occupied";
    private static final String OCCUPIED_TIME="current.session.occupied.time";

    private LoginUtil() {

    }

    /**
     * Claims the user key for this session with a five-minute expiry. It then marks this session
     * as having held the key once and stamps the claim time in milliseconds.
     */
    private static void cacheSessionId(UserContext userContext) {
        IGlobalSession globalSession= SessionUtil.getGlobalSessionImpl();
        String sessionId = userContext.getSessionID();
        String userUid = createUserUid(userContext);

        globalSession.set(userUid, sessionId);
        globalSession.expireAfter(userUid, 5, TimeUnit.MINUTES);

        IUserSession qingSession = SessionUtil.getUserSession(userContext.getSessionID());
        qingSession.set(CURRENT_SESSION_ONCE_OCCUPIED, "true");

        String currentTime = String.valueOf(System.currentTimeMillis());
        qingSession.set(OCCUPIED_TIME, currentTime);
    }

    public static void checkReplicatedLogin(UserContext userContext) throws LicenseException {
        if (isLoginSomewhereElse(userContext)) {
            throw LicenseException.ReplicatedLoginException;
        }
    }

    /**
     * Returns true only when the key names another session that still has an occupied time and
     * this session has held the key before. Example: session A claims the key; session B of the
     * same user has no once-occupied flag, so B takes over. When A checks next, the key holds B, B
     * has a time and A has the flag, so A is rejected.
     */
    private static boolean isLoginSomewhereElse(UserContext userContext) {
        IGlobalSession globalSession= SessionUtil.getGlobalSessionImpl();

        String currentSessionId = userContext.getSessionID();
        String sessionIdInUse = globalSession.get(createUserUid(userContext));
        if (StringUtils.isBlank(sessionIdInUse)) {
            cacheSessionId(userContext);
            return false;
        } else if (currentSessionId.equals(sessionIdInUse)) {
            // Only the user-session timestamp is refreshed here; the global entry keeps the expiry
            // set when the key was claimed.
            updateOccupiedTime(userContext);
            return false;
        } else if(isSessionTimeout(sessionIdInUse)) {
            cacheSessionId(userContext);
            return false;
        } else if(! isOccupiedOnce(userContext)) {
            cacheSessionId(userContext);
            return false;
        }
        return true;
    }

    private static boolean isOccupiedOnce(UserContext userContext) {
        String currentSessionId = userContext.getSessionID();
        IUserSession qingSession = SessionUtil.getUserSession(currentSessionId);
        String occupied = qingSession.get(CURRENT_SESSION_ONCE_OCCUPIED);

        return "true".equals(occupied);
    }

    private static boolean isSessionTimeout(String sessionId) {
        IUserSession qingSession = SessionUtil.getUserSession(sessionId);
        String occupiedTime = qingSession.get(OCCUPIED_TIME);

        // An empty or absent occupied time on the holder's session counts as the holder being
        // gone, so the caller may claim the key.
        return StringUtils.isEmpty(occupiedTime);
    }

    private static void updateOccupiedTime(UserContext userContext) {
        IUserSession qingSession = SessionUtil.getUserSession(userContext.getSessionID());
        String currentTime = String.valueOf(System.currentTimeMillis());
        qingSession.set(OCCUPIED_TIME, currentTime);
    }

    /**
     * Builds, for example, occupied.user.t1.a1.42 for tenant t1, account a1 and user 42; a null
     * part is appended as the text null.
     */
    private static String createUserUid(UserContext userContext) {
        String accountId = userContext.getAccountId();
        String userId = userContext.getUserId();
        String tenantId = userContext.getTenantId();

        StringBuilder sb = new StringBuilder();
        sb.append(OCCUPIED_USER_PREFIX);
        sb.append(tenantId);
        sb.append(".");
        sb.append(accountId);
        sb.append(".");
        sb.append(userId);
        return sb.toString();
    }
}
