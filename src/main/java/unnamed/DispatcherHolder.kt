/*
 * Exposes DefaultTaskDispatcher.instance as one shared TaskDispatcher, as a Java static field.
 */
package unnamed

object DispatcherHolder {
    @JvmField
    val dispatcher: TaskDispatcher = DefaultTaskDispatcher.instance
}
