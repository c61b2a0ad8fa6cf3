package unnamed

/**
 * A task run by a scheduler; taskContext.afterTask runs after each run.
 */
abstract class SchedulerTask : Runnable {
    /**
     * Defaults to NonBlocking, whose afterTask does nothing, until a scheduler sets another.
     */
    @JvmField
    var taskContext: TaskContext = TaskContext.NonBlocking
}

/**
 * Context of a scheduled task.
 */
interface TaskContext {
    fun afterTask()

    /**
     * The context of tasks that never block: nothing to do after them.
     */
    object NonBlocking : TaskContext {
        override fun afterTask() {}
    }
}
