/*
 * Runs a resumed continuation on a dispatcher. run takes the stored state and decides whether it
 * is a failure, a cancellation or a value, then resumes the wrapped continuation within its
 * context. Subclasses supply delegate and takeState, and may override onCancellation and
 * getSuccessfulResult. taskContext.afterTask always runs in finally, and any throwable escaping
 * the resume or afterTask is wrapped and passed to the context's exception handling.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

abstract class DispatchedTask<in T>(
    @JvmField public var resumeMode: Int
) : SchedulerTask() {
    internal abstract val delegate: Continuation<T>

    /**
     * Called with the taken state when the job was cancelled before the continuation was resumed.
     */
    internal open fun onCancellation(state: Any?, cause: Throwable?) {
        // The default implementation does nothing.
    }

    internal abstract fun takeState(): Any?
    internal open fun <T> getSuccessfulResult(state: Any?): T =
        state as T
    /**
     * A state counts as failed only if it is CompletedExceptionally, and its cause is the
     * exception delivered.
     */
    internal open fun Any?.extractException(): Throwable? {
        val completed = this as? CompletedExceptionally
        return completed?.cause
    }

    fun handleFatalException(exception: Throwable?, finallyException: Throwable?) {
        if (exception == null && finallyException == null) return
        // If both steps failed, the finally exception is attached as suppressed to the main one,
        // so neither is lost; if only one failed, that one alone is reported.
        if (exception != null && finallyException != null) {
            exception.addSuppressed(finallyException)
        }

        val cause = exception ?: finallyException
        val reason = WrappedError("Fatal exception in coroutines machinery for $this. " +
                "Please read KDoc to 'handleFatalException' method and report this incident to maintainers", cause!!)
        CoroutineExceptions.handleException(this.delegate.context, reason)
    }

    public final override fun run() {
        assert { resumeMode != -1 }
        val taskContext = this.taskContext
        var fatalException: Throwable? = null
        try {
            val delegate = delegate as DispatchedContinuation<T>
            val continuation = delegate.continuation
            withContinuationContext(continuation, delegate.countOrElement) {
                val context = continuation.context
                val state = takeState()
                val exception = state.extractException()
                // The Job is looked up only for a non-exceptional state in a cancellable resume
                // mode; an exceptional state is delivered as it is, even if the job is cancelled.
                val job = if (exception == null && resumeMode.isCancellableMode) context[Job] else null
                // If the job is inactive, the state is handed to onCancellation and the
                // continuation resumes with the job's cancellation exception instead of the value.
                if (job != null && !job.isActive) {
                    val cause = job.getCancellationException()
                    onCancellation(state, cause)
                    continuation.resumeWithStackTrace(cause)
                } else {
                    if (exception != null) {
                        continuation.resumeWithException(exception)
                    } else {
                        continuation.resume(getSuccessfulResult(state))
                    }
                }
            }
        } catch (e: Throwable) {

            fatalException = e
        } finally {
            // runCatching stops a throwing afterTask from replacing the main exception; both are
            // passed to handleFatalException.
            val result = runCatching { taskContext.afterTask() }
            handleFatalException(fatalException, result.exceptionOrNull())
        }
    }
}
