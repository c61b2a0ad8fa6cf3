package unnamed;

/**
 * Gives an overlay its info once the future holds it.
 */
public final class OverlayInfoSupplier {
    /**
     * The info is read only once this future is done.
     */
    public final AsyncResult<?> future;

    public OverlayInfoSupplier(AsyncResult<?> future) {
        this.future = future;
    }
}
