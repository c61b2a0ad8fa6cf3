package unnamed;

/**
 * An ad overlay: its listener and the renderer that shows it.
 */
public interface IAdOverlay {
    /**
     * Answered as Object, so its type is not checked here.
     */
    Object getOverlayListener();

    AdRenderer getAdRenderer();
}
