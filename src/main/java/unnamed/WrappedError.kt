/*
 * An Error built from a message and an underlying cause.
 */
package unnamed

class WrappedError(message: String?, cause: Throwable?) : Error(
    message, cause
)
