/*
 * Creates a new OverlayAdRenderer on each get() call, reading the context and overlay builder from
 * their providers at that moment instead of at construction.
 */
package unnamed;

import android.content.Context;

public final class RendererFactory implements InstanceFactory<OverlayAdRenderer> {
    public final ValueProvider<Context> contextProvider;
    public final ValueProvider<OverlayBuilder> overlayBuilderProvider;

    @Override
    public final OverlayAdRenderer get() {
        return new OverlayAdRenderer(this.contextProvider.get(), this.overlayBuilderProvider.get());
    }

    public RendererFactory(ValueProvider<Context> contextProvider, ValueProvider<OverlayBuilder> overlayBuilderProvider) {
        this.contextProvider = contextProvider;
        this.overlayBuilderProvider = overlayBuilderProvider;
    }
}
