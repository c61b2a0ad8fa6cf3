/*
 * Runs a channel's undelivered-element callback and passes any exception it throws to the
 * context's exception handler. bindCancellationFun wraps this as a cancellation lambda that
 * ignores its cause.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

internal fun <E> bindCancellationFun(
    onUndeliveredElement: OnUndeliveredElement<E>,
    element: E,
    context: CoroutineContext
): (Throwable) -> Unit = { _ ->
    handleUndeliveredElement(onUndeliveredElement, element, context)
}

internal fun <E> handleUndeliveredElement(
    onUndeliveredElement: (E) -> Unit,
    element: E,
    context: CoroutineContext
) {
    val undeliveredElementException = callUndeliveredElement(onUndeliveredElement, element, null)
    if (undeliveredElementException != null) {
        CoroutineExceptions.handleException(context, undeliveredElementException)
    }
}

private fun <E> callUndeliveredElement(
    onUndeliveredElement: (E) -> Unit,
    element: E,
    undeliveredElementException: UndeliveredElementException? = null
): UndeliveredElementException? {
    return try {
        onUndeliveredElement(element)
        undeliveredElementException
    } catch (ex: Throwable) {
        // With no prior exception (always so from handleUndeliveredElement), the throw is wrapped
        // in a new UndeliveredElementException. A prior one whose cause is not the throw gets the
        // throw added as suppressed.
        if (undeliveredElementException == null || undeliveredElementException.cause === ex) {
            UndeliveredElementException("Exception in undelivered element handler for $element", ex)
        } else {
            undeliveredElementException.apply { addSuppressed(ex) }
        }
    }
}
