/*
 * A coroutine context element that names a coroutine, stored under its companion Key so
 * context[CoroutineName] finds it. Two elements are equal when their names match, and hashCode
 * follows the name.
 */
package unnamed

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class CoroutineName(
    val name: String
): AbstractCoroutineContextElement(CoroutineName) {

    companion object Key: CoroutineContext.Key<CoroutineName>
    override fun toString(): String = "CoroutineName($name)"
    override fun equals(other: Any?): Boolean {
        when {
            (this === other) -> return true
            (other !is CoroutineName) -> return false
            else -> {
                if (name != other.name) return false
            }
        }
        return true
    }

    override fun hashCode(): Int = name.hashCode()
}
