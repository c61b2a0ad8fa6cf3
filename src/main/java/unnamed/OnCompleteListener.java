package unnamed;

/**
 * Called when a task completes.
 */
public interface OnCompleteListener<TResult> {
    /**
     * Receives the task itself; success or failure is read from it.
     */
    void onComplete(Task<TResult> task);
}
