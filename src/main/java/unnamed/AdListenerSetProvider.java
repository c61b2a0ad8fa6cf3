/*
 * Returns a new, unshared AdListenerSet from every get call.
 */
package unnamed;

/**
 * Provides a new listener set.
 */
public final class AdListenerSetProvider implements ValueProvider<AdListenerSet> {
    public AdListenerSet create() {
        return new AdListenerSet();
    }

    @Override
    public AdListenerSet get() {
        return create();
    }
}
