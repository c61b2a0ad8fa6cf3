/*
 * Declares how an ad overlay is built from a response context and callbacks.
 */
package unnamed;

/**
 * Builds ad overlays.
 */
public interface OverlayBuilder {
    IAdOverlay buildOverlay(ResponseContext context, OverlayCallbacks callbacks);
}
