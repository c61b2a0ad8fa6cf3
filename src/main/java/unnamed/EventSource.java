package unnamed;

/**
 * Where events come from.
 */
public final class EventSource {
}
