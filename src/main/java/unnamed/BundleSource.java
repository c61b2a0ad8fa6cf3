package unnamed;

/**
 * Gives the extras bundle of an ad load.
 */
public final class BundleSource {
}
