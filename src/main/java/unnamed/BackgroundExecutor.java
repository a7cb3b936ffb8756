/*
 * Runs submitted tasks on one lazily created, app-wide cached thread pool reached through
 * getInstance.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared background thread pool, for short work off the main thread.
 */
public final class BackgroundExecutor implements Executor {
    private static volatile BackgroundExecutor instance;
    /**
     * A cached pool reuses idle threads and starts a new one whenever none is free. Tasks
     * therefore never wait in a queue, but many long tasks at once mean as many threads.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool();

    private BackgroundExecutor() {
    }

    public static BackgroundExecutor getInstance() {
        if (instance == null) {
            synchronized (BackgroundExecutor.class) {
                if (instance == null) {
                    instance = new BackgroundExecutor();
                }
            }
        }
        return instance;
    }

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}
