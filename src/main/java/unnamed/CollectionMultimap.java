package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * A multimap that keeps each key's values in a collection of map; totalSize counts the values of
 * all keys. A key is in map only while it has values.
 */
public class CollectionMultimap {
    public final Map<Object, Collection> map;
    public int totalSize;

    public CollectionMultimap(Map<Object, Collection> map) {
        this.map = map;
    }

    public static int getTotalSize(CollectionMultimap multimap) {
        return multimap.totalSize;
    }

    /**
     * Whatever adds or removes values must keep this equal to the sum of all collection sizes.
     */
    public static void setTotalSize(CollectionMultimap multimap, int totalSize) {
        multimap.totalSize = totalSize;
    }

    /**
     * A live list view of key's values in list; ancestor is the view it was taken from, or null.
     */
    public List wrapList(Object key, List list, WrappedCollection ancestor) {
        return new NestedList(this, key, list, ancestor);
    }
}
