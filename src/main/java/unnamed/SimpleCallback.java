package unnamed;

/**
 * Keeps no state; each event is only checked for its type.
 */
public final class SimpleCallback implements EventConsumerBase {
    public SimpleCallback(EventSource source, int reportCount, int retryCount) {
    }

    @Override
    public final void accept(Object event) {
        // The cast rejects events of any other type.
        EventPayload payload = (EventPayload) event;
    }
}
