/*
 * A lite protobuf-style message holding four repeated fields and two ints. Static helpers change a
 * given instance directly: the addAll helpers append to the existing list, while the clear helpers
 * swap in a fresh empty ArrayList. The default instance is registered with ProtoMessage when the
 * class loads, and dynamicMethod answers the runtime's requests by number.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Message of items, ids, timestamps and events with a status and a level.
 */
public final class IdList extends ProtoMessage<IdList, IdListBuilder> {
    /**
     * Declared before the static block, so it is already built when registration runs.
     */
    private static final IdList DEFAULT_INSTANCE = new IdList();

    static {
        ProtoMessage.registerDefaultInstance(IdList.class, DEFAULT_INSTANCE);
    }

    private List<ItemEntry> items = new ArrayList<>();
    private List<Long> ids = new ArrayList<>();
    private List<Long> timestamps = new ArrayList<>();
    private List<EventEntry> events = new ArrayList<>();
    private int status;
    private int level;

    public static IdList defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void addAllItems(IdList list, Iterable<? extends ItemEntry> values) {
        ProtoMessageBase.addAll(values, list.items);
    }

    public static void clearItems(IdList list) {
        // Replaces the list rather than clearing it, so a list reference taken earlier keeps its
        // contents.
        list.items = new ArrayList<>();
    }

    public static void addAllIds(IdList list, Iterable<? extends Long> values) {
        ProtoMessageBase.addAll(values, list.ids);
    }

    public static void addAllTimestamps(IdList list, Iterable<? extends Long> values) {
        ProtoMessageBase.addAll(values, list.timestamps);
    }

    public static void clearTimestamps(IdList list) {
        list.timestamps = new ArrayList<>();
    }

    public static void addAllEvents(IdList list, Iterable<? extends EventEntry> values) {
        ProtoMessageBase.addAll(values, list.events);
    }

    public static void setStatus(IdList list, int status) {
        list.status = status;
    }

    public static void setLevel(IdList list, int level) {
        list.level = level;
    }

    @Override
    public Object dynamicMethod(int method, Object arg0, Object arg1) {
        // Method 1 answers the byte 1, 4 a new empty message, 5 a builder and 6 the default
        // instance; every other number gives null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 3:
                return new IdList();
            case 4:
                return new IdListBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
