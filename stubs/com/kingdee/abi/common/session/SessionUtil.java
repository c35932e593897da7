// Stand-in for the analysis framework's session access: new sessions from the registered session factory strategy.
package com.kingdee.abi.common.session;

import com.kingdee.abi.common.strategy.ISessionFactoryStrategy;
import com.kingdee.abi.common.strategy.StrategyFactory;

public class SessionUtil {

    public static IUserSession getUserSession(String sessionId) {
        return StrategyFactory.getStrategy(ISessionFactoryStrategy.class).createUserSession(sessionId);
    }

    public static IGlobalSession getGlobalSessionImpl() {
        return StrategyFactory.getStrategy(ISessionFactoryStrategy.class).createGlobalSession();
    }
}
