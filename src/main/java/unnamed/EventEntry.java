package unnamed;

/**
 * An event of an IdList.
 */
public final class EventEntry {
}
