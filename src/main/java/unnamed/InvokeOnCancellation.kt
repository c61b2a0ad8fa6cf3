/*
 * Adapts a cancel handler lambda into a JobNode that passes each cause straight through.
 */
package unnamed

internal class InvokeOnCancellation(private val handler: (Throwable?) -> Unit) : JobNode() {
    override fun invoke(cause: Throwable?) = handler.invoke(cause)
}
