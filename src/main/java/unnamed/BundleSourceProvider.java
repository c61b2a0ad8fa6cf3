/*
 * Makes a new BundleSource on each get(), so callers never share one.
 */
package unnamed;

/**
 * Provides a new bundle source.
 */
public final class BundleSourceProvider implements ValueProvider<BundleSource> {
    public BundleSource create() {
        return new BundleSource();
    }

    @Override
    public BundleSource get() {
        return create();
    }
}
