/*
 * Channel whose offers never wait: an element no receiver takes directly is buffered, and a Closed
 * result goes back to the caller. Both buffer flags are fixed to true for subclasses.
 */
package unnamed

public open class OfferChannel<E>(
    onUndeliveredElement: ((E) -> Unit)?
) : AbstractChannel<E>(onUndeliveredElement) {

    override fun offerInternal(element: E): Any {
        while (true) {
            val result = super.offerInternal(element)
            when {
                result === OFFER_SUCCESS -> return OFFER_SUCCESS
                result !== OFFER_FAILED -> {
                    // Any result other than success or failure must be a Closed token; anything
                    // else fails this check with IllegalStateException.
                    check(result is Closed<*>) { "Invalid offerInternal result $result" }
                    return result
                }

            }

            // 无法直接交给接收者时放入缓冲区，遇到等待中的接收者则重试
            val receive = sendBuffered(element) ?: return OFFER_SUCCESS
            if (receive is Closed<*>) return receive
        }
    }

    final override val isBufferAlwaysEmpty: Boolean get() = true
    final override val isBufferAlwaysFull: Boolean get() = true
}
