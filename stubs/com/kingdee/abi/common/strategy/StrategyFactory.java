// Stand-in for the analysis framework's strategy registry, filled by the host at start-up.
package com.kingdee.abi.common.strategy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StrategyFactory {
    private static final Map<String, IStrategy> STRATEGIES = new ConcurrentHashMap<>();

    public static void regist(IStrategy strategy) {
        STRATEGIES.put(strategy.getId(), strategy);
    }

    public static <T extends IStrategy> T getStrategy(Class<T> type) {
        return type.cast(STRATEGIES.get(type.getName()));
    }
}
