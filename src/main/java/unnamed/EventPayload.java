package unnamed;

/**
 * An event.
 */
public class EventPayload {
}
