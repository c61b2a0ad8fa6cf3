package unnamed

/**
 * Base of the task dispatchers.
 */
abstract class DispatcherBase

/**
 * Dispatches tasks.
 */
interface TaskDispatcher

/**
 * The default task dispatcher; instance is the one shared object.
 */
class DefaultTaskDispatcher private constructor() : BaseDispatcher() {
    companion object {
        @JvmField
        val instance = DefaultTaskDispatcher()
    }
}
