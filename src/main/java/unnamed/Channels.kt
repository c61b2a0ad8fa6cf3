package unnamed

/** Called with an element that was sent but never delivered. */
typealias OnUndeliveredElement<E> = (E) -> Unit

/**
 * Thrown when the undelivered-element handler fails.
 */
class UndeliveredElementException(message: String, cause: Throwable) : RuntimeException(message, cause)

/**
 * Answered by an offer that handed the element over; compared by identity.
 */
@JvmField
val OFFER_SUCCESS: Any = Symbol("OFFER_SUCCESS")

@JvmField
val OFFER_FAILED: Any = Symbol("OFFER_FAILED")

/**
 * The token a closed channel answers with; closeCause is why it closed (null: closed normally).
 */
class Closed<in E>(@JvmField val closeCause: Throwable?) {
    override fun toString(): String = "Closed[$closeCause]"
}

/**
 * Channel base: an offer hands the element straight to a receiver, else it may be buffered.
 */
abstract class AbstractChannel<E>(
    @JvmField protected val onUndeliveredElement: ((E) -> Unit)?
) {
    @JvmField
    protected val buffer = ArrayDeque<E>()

    /** Set once the channel is closed. */
    @JvmField
    protected var closed: Closed<*>? = null

    protected abstract val isBufferAlwaysEmpty: Boolean
    protected abstract val isBufferAlwaysFull: Boolean

    /**
     * No receiver waits here, so an open channel answers OFFER_FAILED and a closed one its token.
     */
    protected open fun offerInternal(element: E): Any = closed ?: OFFER_FAILED

    /**
     * Buffers the element and answers null, or answers the Closed token.
     */
    protected fun sendBuffered(element: E): Any? {
        // A closed channel buffers nothing; the caller gets the token to read closeCause from.
        closed?.let { return it }
        // The deque grows as needed, so a buffered send never turns an element away.
        buffer.addLast(element)
        return null
    }
}

/**
 * Base of the channels that tell whether their buffer is empty.
 */
abstract class ChannelBase<E>(
    @JvmField protected val onUndeliveredElement: (E) -> Unit
) {
    protected abstract fun isBufferAlwaysEmpty(): Boolean
    protected abstract fun isBufferEmpty(): Boolean
}
