// Stand-in for the analysis framework's strategy that makes user and global sessions.
package com.kingdee.abi.common.strategy;

import com.kingdee.abi.common.session.AbstractGlobalSession;
import com.kingdee.abi.common.session.AbstractUserSession;

public interface ISessionFactoryStrategy extends IStrategy {

    AbstractUserSession createUserSession(String sessionId);

    AbstractGlobalSession createGlobalSession();
}
