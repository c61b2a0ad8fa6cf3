/*
 * An IllegalStateException carrying only a message, which may be null.
 */
package unnamed

public class InvalidStateError public constructor(message: String?) : IllegalStateException(message)
