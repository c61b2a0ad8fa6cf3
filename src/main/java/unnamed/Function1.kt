package unnamed

/**
 * Contravariant in its argument and covariant in its result.
 */
interface Function1<in P1, out R> : Function<R> {
    fun invoke(p1: P1): R
}
