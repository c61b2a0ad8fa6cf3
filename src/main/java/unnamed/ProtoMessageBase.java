package unnamed;

import java.util.List;

/**
 * Base of protobuf messages.
 */
public abstract class ProtoMessageBase {
    /**
     * Adds every value to list; a null value throws NullPointerException.
     */
    public static <T> void addAll(Iterable<T> values, List<? super T> list) {
        for (T value : values) {
            if (value == null) {
                // The index is list.size(), which matches the position in values only when list
                // started empty. Elements added before the null stay in list.
                throw new NullPointerException("Element at index " + list.size() + " is null.");
            }
            list.add(value);
        }
    }
}
