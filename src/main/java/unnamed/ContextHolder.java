package unnamed;

/**
 * The context a scorer evaluates in.
 */
public final class ContextHolder {
}
