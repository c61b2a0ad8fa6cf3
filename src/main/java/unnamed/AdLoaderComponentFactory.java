/*
 * Builds a new AdLoaderComponent on each get() call from four providers. The context comes from
 * its provider's get(). The request builder, bundle source and listener set come from create(),
 * after each provider is cast to its concrete provider class.
 */
package unnamed;

public final class AdLoaderComponentFactory implements InstanceFactory {
    public final ValueProvider<AdContext> contextProvider;
    public final ValueProvider<RequestBuilder> requestBuilderProvider;
    public final ValueProvider<BundleSource> bundleProvider;

    public final ValueProvider<AdListenerSet> listenerProvider;

    @Override
    public final Object get() {
        // The casts throw ClassCastException if a provider passed to the constructor is not of the
        // expected concrete class.
        return new AdLoaderComponent(
                this.contextProvider.get(), ((RequestBuilderProvider) this.requestBuilderProvider).create(), ((BundleSourceProvider) this.bundleProvider).create(), ((AdListenerSetProvider) this.listenerProvider).create());
    }

    public AdLoaderComponentFactory(
            ValueProvider<AdContext> contextProvider, ValueProvider<RequestBuilder> requestBuilderProvider, ValueProvider<BundleSource> bundleProvider, ValueProvider<AdListenerSet> listenerProvider) {
        this.contextProvider = contextProvider;
        this.requestBuilderProvider = requestBuilderProvider;
        this.bundleProvider = bundleProvider;
        this.listenerProvider = listenerProvider;
    }
}
