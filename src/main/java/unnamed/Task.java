package unnamed;

/**
 * An asynchronous operation.
 */
public abstract class Task<TResult> {
}
