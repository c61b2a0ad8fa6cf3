package unnamed

import kotlin.coroutines.CoroutineContext

// A context element that serves as its own key.
object SelfKeyedElement : CoroutineContext.Element, CoroutineContext.Key<SelfKeyedElement> {
    /**
     * Returning itself lets lookups by this object find the element.
     */
    override val key: CoroutineContext.Key<*>
        get() = this
}
