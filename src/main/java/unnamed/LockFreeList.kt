package unnamed

/**
 * Node of a circular linked list; a node alone links to itself.
 */
open class Node {
    /**
     * Volatile so a link written by one thread is seen by others.
     */
    @Volatile
    @JvmField
    var next: Any = this

    /**
     * Throws when next holds something other than a Node, such as a Removed marker.
     */
    val nextNode: Node
        get() = next as Node
}

/**
 * Head of a circular list of nodes: the list is empty while the head links to itself.
 */
open class LockFreeListHead : Node()

/**
 * A list node holding one of a job's handlers; invoked with the cause when the job ends.
 */
abstract class JobNode : Node() {
    abstract fun invoke(cause: Throwable?)
}

/**
 * Marks a removed node: ref is the node it stood for.
 */
class Removed(@JvmField val ref: Node) {
    /**
     * Printed with the node it stands for, to tell markers apart.
     */
    override fun toString(): String = "Removed[$ref]"
}

/**
 * A state that tells whether it is active, and its node list when it has one.
 */
internal interface ActiveStateHolder {
    fun isActive(): Boolean
    fun asActive(): ActiveLockFreeList?
}

/**
 * A unique marker object, compared by identity; the name is only for printing.
 */
class Symbol(@JvmField val symbol: String) {
    override fun toString(): String = "<$symbol>"
}

/**
 * Debug mode is on when the system property kotlinx.coroutines.debug is "on".
 */
object DebugMode {
    @JvmStatic
    fun isDebugEnabled(): Boolean = System.getProperty("kotlinx.coroutines.debug") == "on"
}
