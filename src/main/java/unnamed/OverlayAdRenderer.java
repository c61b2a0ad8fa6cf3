package unnamed;

import android.content.Context;

/**
 * Renders ads in overlays built by its overlay builder.
 */
public final class OverlayAdRenderer {
    public final Context context;
    public final OverlayBuilder overlayBuilder;

    /**
     * Keeps both as given; overlays are built later through overlayBuilder.
     */
    public OverlayAdRenderer(Context context, OverlayBuilder overlayBuilder) {
        this.context = context;
        this.overlayBuilder = overlayBuilder;
    }
}
