package unnamed;

/**
 * What an overlay calls back: its info supplier and an optional listener.
 */
public final class OverlayCallbacks {
    public final OverlayInfoSupplier infoSupplier;
    /**
     * May be null, since the listener is optional.
     */
    public final Object listener;

    public OverlayCallbacks(OverlayInfoSupplier infoSupplier, Object listener) {
        this.infoSupplier = infoSupplier;
        this.listener = listener;
    }
}
