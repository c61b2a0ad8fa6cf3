/*
 * Defers task completion to an executor. When the watched task completes, a ContinuationRunnable
 * built from this runner and the completed task is submitted. The static accessors let that
 * runnable reach the continuation and the result task.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public final class ContinuationRunner<TResult, TContinuationResult> implements OnCompleteListener<TResult> {

    public final Executor executor;
    public final TaskContinuation<TResult, TContinuationResult> continuation;
    public final TaskSource<TContinuationResult> task;

    public ContinuationRunner(@NonNull Executor executor, @NonNull TaskContinuation<TResult, TContinuationResult> continuation, @NonNull TaskSource<TContinuationResult> task) {
        this.executor = executor;
        this.continuation = continuation;
        this.task = task;
    }

    @Override
    public final void onComplete(@NonNull Task<TResult> complete) {
        // The continuation's work is handed to the executor instead of being done inside this
        // callback.
        executor.execute(new ContinuationRunnable(this, complete));
    }

    public static TaskSource getTask(ContinuationRunner continuationRunner) {
        return continuationRunner.task;
    }

    public static TaskContinuation getContinuation(ContinuationRunner continuationRunner) {
        return continuationRunner.continuation;
    }
}
