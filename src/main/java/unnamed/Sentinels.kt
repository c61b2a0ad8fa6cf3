package unnamed

object Sentinels {
    val conditionFalse: Any
    val listEmpty: Any

    /**
     * Each sentinel is a distinct instance, so callers compare by identity.
     */
    init {
        conditionFalse = dm0("CONDITION_FALSE")
        listEmpty = dm0("LIST_EMPTY")
    }

    // 是 zd0 包装时取出其中的节点，否则直接按节点返回
    fun unwrapResult(value: Any): t10 = (value as? zd0)?.a ?: value as t10
}
