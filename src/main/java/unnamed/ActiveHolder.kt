package unnamed

/**
 * Pairs an activity flag with the list from getJob.
 */
internal interface ActiveHolder {
    public fun getJob(): ActiveLockFreeList
    public val isActive: Boolean
}
