/*
 * An unbounded lock-free queue made of a chain of LockFreeQueueNode segments, starting with
 * capacity 8. Each operation works on the current node. When that node reports it is frozen, _cur
 * is moved to cur.next() with a CAS and the operation retries. A lost CAS needs no handling,
 * because another thread has already moved _cur.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

class LockFreeQueue<E>(singleConsumer: Boolean) {
    @Volatile
    private var _cur: Any = LockFreeQueueNode<E>(8, singleConsumer)

    fun addLast(element: E): Boolean {
        while (true) { // lock-free loop on cur
            val cur = _cur as LockFreeQueueNode<E>
            when (cur.addLast(element)) {
                LockFreeQueueNode.ADD_SUCCESS -> return true
                LockFreeQueueNode.ADD_CLOSED -> return false
                LockFreeQueueNode.ADD_FROZEN -> updater.compareAndSet(this, cur, cur.next()) // move to next
            }
        }
    }

    fun close() {
        while (true) { // lock-free loop on cur
            val cur = _cur as LockFreeQueueNode<E>
            if (cur.close()) return // closed this node
            val next = cur.next()
            updater.compareAndSet(this, cur, next) // move to next
        }
    }

    fun size(): Int {
        return (_cur as LockFreeQueueNode<E>).size()
    }

    fun removeFirst(): E {
        while (true) { // lock-free loop on cur
            val cur = _cur as LockFreeQueueNode<E>
            val result = cur.removeFirstOrPeek()
            // Any other result, including whatever removeFirstOrPeek returns for an empty node, is
            // passed back unchanged.
            if (result !== LockFreeQueueNode.REMOVE_FROZEN) {
                return result as E
            } else {
                val next = cur.next()
                updater.compareAndSet(this, cur, next)
            }
        }
    }
    companion object {
        /**
         * The field name string must match the _cur property; _cur is typed Any to match the
         * updater's value class.
         */
        val  updater : AtomicReferenceFieldUpdater<LockFreeQueue<*>, Any>
                = AtomicReferenceFieldUpdater.newUpdater(LockFreeQueue::class.java, Any::class.java, "_cur")
}
}
