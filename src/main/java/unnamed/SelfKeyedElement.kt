package unnamed

// A context element that serves as its own key.
object SelfKeyedElement : ExecutionContext.Element, ExecutionContext.Key<SelfKeyedElement> {
    /**
     * Returning itself lets lookups by this object find the element.
     */
    override val key: ExecutionContext.Key<*>
        get() = this
}
