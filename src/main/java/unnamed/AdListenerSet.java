package unnamed;

/**
 * The listeners of an ad load.
 */
public final class AdListenerSet {
}
