package unnamed

/**
 * An Error that carries both a message and a cause.
 */
class WrappedError(str: String?, th: Throwable?) : Error(
    str, th
)
