// Stand-in for the analysis framework's base user session: the session's values live in one hash keyed by the session id.
package com.kingdee.abi.common.session;

import java.util.concurrent.TimeUnit;

public abstract class AbstractUserSession implements IUserSession {
    private static final String SESSION_ID_KEY = "session.id";

    private final String sessionId;

    public AbstractUserSession(String sessionId) {
        this.sessionId = sessionId;
    }

    protected String getKey() {
        return "user.session." + sessionId;
    }

    @Override
    public void login(String sessionId) {
        set(SESSION_ID_KEY, sessionId);
    }

    public abstract void set(String key, String value);

    public abstract void set(String key, String value, int timeout, TimeUnit timeUnit);

    public abstract String get(String key);

    public abstract void remove(String key);
}
