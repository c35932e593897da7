/*
 * Supplies the session strategy that builds ABI user and global sessions from this module's
 * implementations; each call creates a new instance and nothing is cached.
 */
package kd.bos.mservice.abishared.integration;

import com.kingdee.abi.common.session.AbstractGlobalSession;
import com.kingdee.abi.common.session.AbstractUserSession;
import com.kingdee.abi.common.strategy.ISessionFactoryStrategy;

import kd.bos.mservice.abishared.common.session.GlobalSessionImpl;
import kd.bos.mservice.abishared.common.session.UserSessionImpl;

public class SessionFactoryStrategyImpl implements ISessionFactoryStrategy {

    public SessionFactoryStrategyImpl() {
    }

    /**
     * Identifies the strategy by the interface's class name rather than its own.
     */
    @Override
    public String getId() {
        return ISessionFactoryStrategy.class.getName();
    }

    @Override
    public AbstractUserSession createUserSession(String sessionId) {
        return new UserSessionImpl(sessionId);
    }

    @Override
    public AbstractGlobalSession createGlobalSession() {
        return new GlobalSessionImpl();
    }

}
