package unnamed;

/**
 * Told when an ad was rendered.
 */
public interface Listener {
    /**
     * Gets no ad reference, only the news of the render.
     */
    void notifyRendered();
}
