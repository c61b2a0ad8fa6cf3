package unnamed

/**
 * Work a screen runs at construction, before onCreate. [Default] is the hook set of the app's
 * screens; it has nothing to prepare.
 */
open class ActivityHooks {
    /**
     * Does nothing by default. Subclasses override it to run set-up before onCreate.
     */
    open fun prepare() {}

    object Default : ActivityHooks()
}
