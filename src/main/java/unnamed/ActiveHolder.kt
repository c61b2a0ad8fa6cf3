package unnamed

/**
 * Pairs an activity flag with the list from getList.
 */
internal interface ActiveHolder {
    public fun getList(): ActiveLockFreeList
    public val isActive: Boolean
}
