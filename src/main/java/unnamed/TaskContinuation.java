package unnamed;

/**
 * Work done with a completed task; its result or exception completes the next task.
 */
public interface TaskContinuation<TResult, TContinuationResult> {
    TContinuationResult then(Task<TResult> task) throws Exception;
}
