/*
 * Holds a Java Class as a ClassHolder; equality and hash use only the wrapped class, so
 * moduleName, which is never stored, never affects them.
 */
package unnamed

class ClassWithoutKotlinReflection(private val jClass: Class<*>, moduleName: String) :
    ClassHolder {
    override fun getJClass(): Class<*> {
        return jClass
    }

    override fun equals(other: Any?): Boolean {
        return other is ClassWithoutKotlinReflection && jClass == other.jClass
    }

    override fun hashCode(): Int {
        return jClass.hashCode()
    }

    override fun toString(): String {
        return jClass.toString() + " (Kotlin reflection is not available)"
    }
}
