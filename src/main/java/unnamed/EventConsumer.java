package unnamed;

public final class EventConsumer implements EventConsumerBase {

    public EventConsumer(EventSource eventSource, int i) {
    }

    /**
     * The cast throws ClassCastException for anything that is not an EventPayload.
     */
    @Override
    public final void accept(Object obj) {
        // only checks that the argument is an event payload
        EventPayload eventPayload = (EventPayload) obj;
    }
}
