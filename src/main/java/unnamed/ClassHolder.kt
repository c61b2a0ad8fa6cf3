package unnamed

/**
 * Holds a Java class; b() returns it.
 */
interface ClassHolder {
    fun b(): Class<*>
}
