package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the generated lite messages. dynamicMethod(i, ..) answers by i - 1: 0 whether the
 * message is initialized, 2 its message info, 3 a new instance, 4 a new builder, 5 the default
 * instance.
 */
public abstract class ProtoMessage<M, B> extends ProtoMessageBase implements ProtoMessageView {
    /**
     * Concurrent map because messages may register from class initializers on any thread; a null
     * class or instance throws NullPointerException.
     */
    private static final Map<Class<?>, Object> defaultInstances = new ConcurrentHashMap<>();

    public static <T> void registerDefaultInstance(Class<T> clazz, T defaultInstance) {
        // A later registration for the same class replaces the earlier one.
        defaultInstances.put(clazz, defaultInstance);
    }

    public static Object getRegisteredDefaultInstance(Class<?> clazz) {
        // Null when the class has not registered yet, for example before its static initializer
        // ran.
        return defaultInstances.get(clazz);
    }

    public abstract Object dynamicMethod(int method, Object arg0, Object arg1);

    @SuppressWarnings("unchecked")
    public final B createBuilder() {
        // Method 5 is answered by case 4: a new builder.
        return (B) dynamicMethod(5, null, null);
    }

    @SuppressWarnings("unchecked")
    public final M newMutableInstance() {
        // Method 4 is answered by case 3: a new instance.
        return (M) dynamicMethod(4, null, null);
    }

    public static Object newMessageInfo(Object defaultInstance, String info, Object[] objects) {
        return new MessageInfo(defaultInstance, info, objects);
    }

    /**
     * The shared immutable list; callers copy it before adding.
     */
    public static ProtoList emptyList() {
        return ProtoList.EMPTY;
    }

    /**
     * The schema of a message: its default instance, the encoded field info and the field objects.
     */
    public static final class MessageInfo {
        public final Object defaultInstance;
        public final String info;
        public final Object[] objects;

        MessageInfo(Object defaultInstance, String info, Object[] objects) {
            this.defaultInstance = defaultInstance;
            this.info = info;
            this.objects = objects;
        }
    }
}
