package unnamed;

/**
 * A task completed by its owner with a result or an exception, once.
 */
public final class TaskSource<TResult> extends Task<TResult> {
    private boolean complete;
    private TResult result;
    private Exception exception;

    /**
     * synchronized, so two racing completions cannot both succeed; a null result still counts as
     * complete.
     */
    public synchronized void setResult(TResult result) {
        if (complete) throw new IllegalStateException("Task is already complete");
        this.result = result;
        complete = true;
    }

    public synchronized void setException(Exception exception) {
        // A second completion of either kind throws instead of replacing the first.
        if (complete) throw new IllegalStateException("Task is already complete");
        this.exception = exception;
        complete = true;
    }
}
