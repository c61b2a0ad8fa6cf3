package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/**
 * A value that becomes available later (a future): done once it holds a value or a failure;
 * listeners run on their executor when it is done.
 */
public class AsyncResult<V> {
    private final List<Runnable> listeners = new ArrayList<>();
    private boolean done;
    private V value;
    private Throwable failure;

    public final synchronized boolean isDone() {
        return done;
    }

    /**
     * Waits until done; a failure is thrown wrapped in an ExecutionException.
     */
    public final synchronized V get() throws InterruptedException, ExecutionException {
        while (!done) {
            wait();
        }
        if (failure != null) {
            throw new ExecutionException(failure);
        }
        return value;
    }

    public final void addListener(Runnable listener, Executor executor) {
        synchronized (this) {
            if (!done) {
                // Wrapped so complete() only runs each entry; the listener itself still runs on
                // its executor.
                listeners.add(() -> executor.execute(listener));
                return;
            }
        }
        // Runs outside the lock, as in complete(), so a listener can call back into this result.
        executor.execute(listener);
    }

    protected final boolean complete(V value, Throwable failure) {
        List<Runnable> toRun;
        synchronized (this) {
            // Only the first completion counts; later ones return false and change nothing.
            if (done) {
                return false;
            }
            this.value = value;
            this.failure = failure;
            done = true;
            notifyAll();
            // Copied and cleared under the lock, run after it; a listener added meanwhile runs
            // once, directly.
            toRun = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Runnable listener : toRun) {
            listener.run();
        }
        return true;
    }
}
