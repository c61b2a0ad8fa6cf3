/*
 * Extends Continuation with calls to cancel and to resume with a value, an exception or a
 * cancellation handler. The tryResume forms return an Any? result instead of resuming directly,
 * and cancel returns a Boolean.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineDispatcher

public interface CancellableContinuation<in T> : Continuation<T> {
    fun cancel(cause: Throwable? = null): Boolean

    public fun completeResume(token: Any)

    public fun invokeOnCancellation(handler: (Throwable?) -> Unit)

    public fun tryResume(value: T, idempotent: Any? = null): Any?

    public fun tryResumeWithException(exception: Throwable): Any?

    public fun CoroutineDispatcher.resumeUndispatched(value: T)

    /**
     * Unlike the two-argument tryResume, idempotent has no default here.
     */
    fun tryResume(value: T, idempotent: Any?, onCancellation: ((cause: Throwable) -> Unit)?): Any?

    public fun resume(value: T, onCancellation: ((cause: Throwable) -> Unit)?)
}
