package unnamed;

/**
 * Told about a media player's events.
 */
public interface PlayerListener {
}
