package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Builder of a lite message: it edits instance, a mutable copy of the default instance. Once built,
 * the next change first copies the instance (copyOnWrite), so built messages stay unchanged.
 */
public abstract class ProtoBuilder<M, B> implements ProtoMessageView {
    /**
     * Kept only to make fresh mutable instances; the builder never writes to it, so the shared
     * default stays untouched.
     */
    public final M defaultInstance;
    public M instance;
    public boolean isBuilt;

    @SuppressWarnings("unchecked")
    protected ProtoBuilder(M defaultInstance) {
        this.defaultInstance = defaultInstance;
        // Starts from a new instance, never the default itself, so edits cannot reach the
        // registered default.
        this.instance = ((ProtoMessage<M, B>) defaultInstance).newMutableInstance();
    }

    @SuppressWarnings("unchecked")
    public final M build() {
        // isBuilt is only recorded here; the instance is handed out as it is, without a copy.
        isBuilt = true;
        return instance;
    }

    /**
     * Replaces instance by a new instance holding the same field values.
     */
    @SuppressWarnings("unchecked")
    protected final void copyOnWrite() {
        // Fields are copied one by one through reflection, walking each superclass up to Object
        // and skipping statics.
        M copy = ((ProtoMessage<M, B>) defaultInstance).newMutableInstance();
        for (Class<?> type = instance.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                try {
                    field.setAccessible(true);
                    Object value = field.get(instance);
                    // List fields are copied so later edits to a list do not show in an already
                    // built message. Other values, including nested messages, are shared by
                    // reference.
                    if (value instanceof ProtoList) value = ((ProtoList) value).copyWithCapacity(((ProtoList) value).size());
                    else if (value instanceof List) value = new ArrayList<>((List<?>) value);
                    field.set(copy, value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        // Swapped in only after every field was copied; an access failure leaves the old instance
        // in place.
        instance = copy;
    }
}
