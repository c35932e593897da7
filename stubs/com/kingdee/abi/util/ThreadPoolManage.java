// Stand-in for the analysis framework's thread pools: one shared daemon scheduler and a daemon pool per name.
package com.kingdee.abi.util;

import com.kingdee.abi.common.context.UserContext;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManage {

    public enum ABIThreadPoolName {
        ABI_SHORT_TIME_TASK_HANDLER
    }

    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(daemon("abi-scheduler"));
    private static final Map<ABIThreadPoolName, ExecutorService> POOLS = new ConcurrentHashMap<>();

    public static void scheduleWithFixedDelay(Runnable task, long initialDelay, long delay, TimeUnit unit) {
        SCHEDULER.scheduleWithFixedDelay(task, initialDelay, delay, unit);
    }

    public static <T> Future<T> executeThreadWithContext(ABIThreadPoolName poolName, Callable<T> task, UserContext userContext) {
        ExecutorService pool = POOLS.computeIfAbsent(poolName, name -> Executors.newCachedThreadPool(daemon(name.name())));
        return pool.submit(() -> {
            userContext.restore();
            return task.call();
        });
    }

    private static ThreadFactory daemon(String name) {
        return runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        };
    }
}
