package unnamed;

/**
 * Gives an overlay its info once the future holds it.
 */
public final class OverlayInfoSupplier {
    public final WebViewHolder<?> future;

    public OverlayInfoSupplier(WebViewHolder<?> future) {
        this.future = future;
    }
}
