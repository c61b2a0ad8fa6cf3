/*
 * Wraps a channel operation's outcome in a single untyped holder. The value itself means success,
 * the shared Failed instance means a plain failure, and a Closed with an optional cause means the
 * channel was closed.
 */
package unnamed

@JvmInline
value class ChannelResult<T>(private val holder: Any?) {
    @PublishedApi
    internal open class Failed {
        override fun toString() = "Failed"
    }

    @PublishedApi
    internal class Closed(
        @JvmField
        public val cause: Throwable?
    ) : Failed() {
        /**
         * Two Closed results are equal when their causes are equal. hashCode is null-safe and
         * gives 0 for a null cause.
         */
        override fun equals(other: Any?): Boolean = other is Closed && cause == other.cause
        override fun hashCode(): Int = cause.hashCode()
        override fun toString() = "Closed($cause)"
    }

    public companion object {
        private val failed: Failed = Failed()
        @Suppress("NOTHING_TO_INLINE")
        public inline fun <T> success(value: T): ChannelResult<T> {
            return ChannelResult(value)
        }

        @PublishedApi
        internal fun <T> failed(): ChannelResult<T> {
            return ChannelResult(failed)
        }

        @PublishedApi
        internal fun <T> closed(cause: Throwable?): ChannelResult<T> {
            return ChannelResult(Closed(cause))
        }
    }
}
