/*
 * Keeps one process-wide thread pool that runs submitted Runnables in the background. getInstance
 * creates it lazily, using double-checked locking on a volatile field.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs short background tasks (request building, start-up work) on a shared pool of worker
 * threads.
 */
public class TaskRunner {

    private static volatile TaskRunner instance;

    private final AtomicInteger threadNumber = new AtomicInteger(1);
    /**
     * A cached pool reuses idle threads and makes new ones on demand, named TaskRunner#1, #2 and
     * so on. They are daemon threads, so they never keep the JVM alive.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "TaskRunner#" + threadNumber.getAndIncrement());
        thread.setDaemon(true);
        return thread;
    });

    public static TaskRunner getInstance(Context context) {
        // The second null check under the lock makes sure racing first calls still build exactly
        // one instance.
        if (instance == null) {
            synchronized (TaskRunner.class) {
                if (instance == null) {
                    instance = new TaskRunner();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
