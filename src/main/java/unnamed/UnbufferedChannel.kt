/*
 * A ChannelBase whose buffer checks always report empty; onUndeliveredElement is passed up
 * unchanged.
 */
package unnamed

open class UnbufferedChannel<E> internal constructor(
    onUndeliveredElement: (E) -> Unit
) : ChannelBase<E>(onUndeliveredElement) {

    final override fun isBufferAlwaysEmpty(): Boolean = true

    final override fun isBufferEmpty(): Boolean = true
}
