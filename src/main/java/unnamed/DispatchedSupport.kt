package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/** Resume modes: cancellable resumes check the job before resuming. */
const val MODE_CANCELLABLE = 1
/**
 * Both cancellable modes answer true below; any other mode resumes without checking the job.
 */
const val MODE_CANCELLABLE_REUSABLE = 2

val Int.isCancellableMode: Boolean
    get() = this == MODE_CANCELLABLE || this == MODE_CANCELLABLE_REUSABLE

/**
 * The state of a coroutine that completed with an exception.
 */
open class CompletedExceptionally(@JvmField val cause: Throwable)

/**
 * A continuation dispatched as a task; countOrElement is the thread-context state saved with it.
 */
class DispatchedContinuation<T>(
    @JvmField val continuation: Continuation<T>,
    @JvmField val countOrElement: Any?
) : Continuation<T> by continuation

/**
 * Runs block for the continuation; this module keeps no thread-context elements to install.
 */
inline fun <T> withContinuationContext(continuation: Continuation<*>, countOrElement: Any?, block: () -> T): T = block()

fun <T> Continuation<T>.resumeWithStackTrace(exception: Throwable) {
    // Resumes with the exception as it is; no stack frames are added.
    resumeWith(Result.failure(exception))
}

/**
 * Checks value only in debug mode.
 */
inline fun assert(value: () -> Boolean) {
    // The lambda runs only in debug mode, so its cost is paid only then.
    if (DebugMode.isDebugEnabled() && !value()) throw AssertionError()
}

/**
 * Hands an exception no caller can take to the current thread's uncaught-exception handler.
 */
object CoroutineExceptions {
    @JvmStatic
    fun handleException(context: CoroutineContext, exception: Throwable) {
        val thread = Thread.currentThread()
        // With no handler on the thread the exception is dropped; context is not consulted.
        thread.uncaughtExceptionHandler?.uncaughtException(thread, exception)
    }
}
