package unnamed;

/**
 * Runs a runner's continuation on the completed task and completes the runner's task with what
 * it gives or throws.
 */
public final class ContinuationRunnable implements Runnable {
    private final ContinuationRunner runner;
    private final Task completed;

    public ContinuationRunnable(ContinuationRunner runner, Task completed) {
        this.runner = runner;
        this.completed = completed;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        TaskSource task = ContinuationRunner.getTask(runner);
        try {
            // An Exception from the continuation fails the task rather than leaving run(); an
            // Error still propagates.
            task.setResult(ContinuationRunner.getContinuation(runner).then(completed));
        } catch (Exception e) {
            task.setException(e);
        }
    }
}
