package example;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs an action on a new thread, which carries no request or user context, and returns its answer. */
public class Threads {

    public static <T> T onNewThread(Callable<T> action) throws Exception {
        ExecutorService pool = Executors.newSingleThreadExecutor();
        try {
            return pool.submit(action).get();
        } finally {
            pool.shutdown();
        }
    }
}
