package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Executors of the ad code; background runs work off the main thread.
 */
public final class AdExecutors {
    public static final Executor background = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "AdBackground");
        // Daemon threads, so pending ad work never keeps the process from exiting.
        thread.setDaemon(true);
        return thread;
    });

    private AdExecutors() {
    }
}
