package unnamed;

import android.content.Context;

public final class RendererFactory implements InstanceFactory<OverlayAdRenderer> {
    public final ValueProvider<Context> contextProvider;
    public final ValueProvider<OverlayBuilder> settingsProvider;

    /**
     * Each call reads both providers and builds a new OverlayAdRenderer; nothing is cached.
     */
    @Override
    public final OverlayAdRenderer get() {
        final var context = this.contextProvider.get();
        final var settings = this.settingsProvider.get();
        return new OverlayAdRenderer(context, settings);
    }

    public RendererFactory(ValueProvider<Context> contextProvider, ValueProvider<OverlayBuilder> settingsProvider) {
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
    }
}
