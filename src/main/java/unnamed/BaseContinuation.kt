package unnamed

/**
 * Base of the compiled continuation classes; their module names are read from their classes.
 */
abstract class BaseContinuation
