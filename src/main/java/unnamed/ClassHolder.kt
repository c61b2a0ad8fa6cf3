package unnamed

/**
 * Holds a Java class; getJClass() returns it.
 */
interface ClassHolder {
    fun getJClass(): Class<*>
}
