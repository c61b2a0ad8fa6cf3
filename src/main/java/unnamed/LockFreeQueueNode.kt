package unnamed

/**
 * One segment of LockFreeQueue with room for capacity elements. addLast answers ADD_SUCCESS,
 * ADD_FROZEN (full: move to next) or ADD_CLOSED; a closed or drained-full segment makes
 * removeFirstOrPeek answer REMOVE_FROZEN so callers move on. next() is created on first need.
 */
class LockFreeQueueNode<E>(private val capacity: Int, private val singleConsumer: Boolean) {
    /**
     * head and tail only grow, so a segment takes at most capacity adds in all, even after
     * removals.
     */
    private val items = arrayOfNulls<Any?>(capacity)
    private var head = 0
    private var tail = 0
    private var frozen = false
    private var closed = false
    private var nextNode: LockFreeQueueNode<E>? = null

    @Synchronized
    fun addLast(element: E): Int {
        if (closed) return ADD_CLOSED
        // Once frozen, a segment takes no more adds even if removals freed slots.
        if (frozen || tail == capacity) {
            frozen = true
            return ADD_FROZEN
        }
        items[tail++] = element
        return ADD_SUCCESS
    }

    /**
     * Closes the queue here; false when this segment is frozen, so the close goes to next().
     */
    @Synchronized
    fun close(): Boolean {
        // A frozen segment is not closed; the caller must close next() instead.
        if (frozen) return false
        closed = true
        return true
    }

    @Synchronized
    fun size(): Int = tail - head

    @Synchronized
    fun removeFirstOrPeek(): Any? {
        if (head < tail) {
            val element = items[head]
            items[head++] = null
            return element
        }
        // null means empty but still open to adds; REMOVE_FROZEN sends the caller on to next().
        return if (frozen) REMOVE_FROZEN else null
    }

    @Synchronized
    fun next(): LockFreeQueueNode<E> {
        // Frozen first, so nothing is added here once a next segment exists.
        frozen = true
        return nextNode ?: LockFreeQueueNode<E>(capacity, singleConsumer).also {
            // A segment made after a close is closed too, so adds there fail as well.
            if (closed) it.closed = true
            nextNode = it
        }
    }

    companion object {
        const val ADD_SUCCESS = 0
        const val ADD_FROZEN = 1
        const val ADD_CLOSED = 2

        @JvmField
        val REMOVE_FROZEN: Any = Symbol("REMOVE_FROZEN")
    }
}
