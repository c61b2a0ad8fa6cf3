/*
 * Reports itself as always active, and asActive returns this same head. With debug mode on,
 * toStringWith walks the circular node chain from the head's next node until it comes back to the
 * head, printing only JobNode entries, e.g. "List{Active}[a, b]".
 */
package unnamed

/**
 * 始终处于活动状态的无锁列表头，调试模式下 toString 会列出其中的 JobNode。
 */
internal class ActiveLockFreeList : LockFreeListHead(), ActiveStateHolder {
    override fun isActive(): Boolean = true
    override fun asActive(): ActiveLockFreeList = this

    override fun toString(): String = if (DebugMode.isDebugEnabled()) {
        toStringWith("Active")
    } else {
        super.toString()
    }

    fun toStringWith(stateName: String): String = buildString {
        append("List")
        append('{')
        append(stateName)
        append('}')
        append('[')
        var first = true
        var cur = this@ActiveLockFreeList.next as Node
        while (cur != this@ActiveLockFreeList) {
            if (cur is JobNode) {
                if (first) first = false else append(", ")
                append(cur)
            }
            cur = cur.nextNode
        }
        append(']')
    }
}
