package unnamed;

/**
 * The context of an ad load.
 */
public final class AdContext {
}
