/*
 * Bundles the four parts an ad load uses: context, request builder, bundle source and listeners.
 * They are set once in the constructor, exposed as final fields and not checked for null.
 */
package unnamed;

/**
 * What an ad load is made of.
 */
public final class AdLoaderComponent {
    public final AdContext context;
    public final RequestBuilder requestBuilder;
    public final BundleSource bundleSource;
    public final AdListenerSet listeners;

    public AdLoaderComponent(AdContext context, RequestBuilder requestBuilder, BundleSource bundleSource, AdListenerSet listeners) {
        this.context = context;
        this.requestBuilder = requestBuilder;
        this.bundleSource = bundleSource;
        this.listeners = listeners;
    }
}
