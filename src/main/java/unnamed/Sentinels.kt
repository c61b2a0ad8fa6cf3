/*
 * Holds two marker symbols and a helper that turns a value, which may be wrapped in Removed, into
 * a Node.
 */
package unnamed

object Sentinels {
    val conditionFalse: Any
    val listEmpty: Any

    init {
        conditionFalse = Symbol("CONDITION_FALSE")
        listEmpty = Symbol("LIST_EMPTY")
    }

    // 是 Removed 包装时取出其中的节点，否则直接按节点返回
    fun unwrapResult(value: Any): Node = (value as? Removed)?.ref ?: value as Node
}
