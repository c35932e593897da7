// Stand-in for the analysis framework's user session.
package com.kingdee.abi.common.session;

public interface IUserSession {

    void login(String sessionId);

    void set(String key, String value);

    String get(String key);
}
