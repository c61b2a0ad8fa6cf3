package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/**
 * Helpers for futures.
 */
public final class FutureUtils {
    private FutureUtils() {
    }

    public static <V> AsyncResult<V> immediateFuture(V value) {
        ResultFuture<V> future = new ResultFuture<>();
        // Set before it is returned, so it is already done when anyone sees it.
        future.set(value);
        return future;
    }

    /**
     * When input is done, runs function on its value on executor; the result is done when the
     * future that function gives is. A failure of either step fails the result.
     */
    public static <I, O> AsyncResult<O> transformAsync(AsyncResult<I> input, AsyncConverter<? super I, ? extends O> function, Executor executor) {
        ResultFuture<O> result = new ResultFuture<>();
        input.addListener(() -> {
            try {
                // input.get() does not block: the listener runs only once input is done.
                AsyncResult<? extends O> next = function.convert(input.get());
                // Runnable::run completes the result on whatever thread finishes next, not on
                // executor.
                next.addListener(() -> {
                    try {
                        result.set(next.get());
                    } catch (ExecutionException e) {
                        // Unwraps ExecutionException so the result fails with the original cause.
                        result.setException(e.getCause());
                    } catch (Throwable t) {
                        result.setException(t);
                    }
                }, Runnable::run);
            } catch (ExecutionException e) {
                result.setException(e.getCause());
            } catch (Throwable t) {
                // Also catches a throw from function and a null next.
                result.setException(t);
            }
        }, executor);
        return result;
    }
}
