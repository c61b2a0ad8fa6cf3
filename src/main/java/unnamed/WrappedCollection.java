package unnamed;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;

/**
 * Live view of one key's values in a CollectionMultimap. A view taken from another view (its
 * ancestor) defers to the top-level view, which adds the key's collection to the owner's map when
 * it gains its first value and removes it when it becomes empty.
 */
public class WrappedCollection extends AbstractCollection {
    public final CollectionMultimap multimap;
    public final Object key;
    public Collection delegate;
    public final WrappedCollection ancestor;
    public final Collection ancestorDelegate;

    public WrappedCollection(CollectionMultimap multimap, Object key, Collection delegate, WrappedCollection ancestor) {
        this.multimap = multimap;
        this.key = key;
        this.delegate = delegate;
        this.ancestor = ancestor;
        // Captured once, so refreshIfEmpty can tell when the ancestor's collection has been
        // replaced since this view was made.
        this.ancestorDelegate = ancestor == null ? null : ancestor.delegate;
    }

    /**
     * An empty top-level view picks up the collection the map now holds for its key; a view of an
     * ancestor whose collection was replaced is stale and throws.
     */
    public void refreshIfEmpty() {
        // The ancestor refreshes first, so its current delegate is what gets compared.
        if (ancestor != null) {
            ancestor.refreshIfEmpty();
            if (ancestor.delegate != ancestorDelegate) {
                throw new ConcurrentModificationException();
            }
        } else if (delegate.isEmpty()) {
            // Only an empty top-level view looks in the map, because another view of the same key
            // may have added values into a new collection.
            Collection newDelegate = multimap.map.get(key);
            if (newDelegate != null) {
                delegate = newDelegate;
            }
        }
    }

    /**
     * Takes the key out of the map once its collection is empty; nested views leave this to the
     * top-level view.
     */
    public void removeIfEmpty() {
        if (ancestor != null) {
            ancestor.removeIfEmpty();
        } else if (delegate.isEmpty()) {
            multimap.map.remove(key);
        }
    }

    /**
     * Puts the top-level delegate back under the key; called when a view gains its first value.
     */
    public void addToMap() {
        if (ancestor != null) {
            ancestor.addToMap();
        } else {
            multimap.map.put(key, delegate);
        }
    }

    @Override
    public int size() {
        refreshIfEmpty();
        return delegate.size();
    }

    @Override
    public boolean add(Object value) {
        refreshIfEmpty();
        // Read before the add, because only the first value brings the key back into the map.
        boolean wasEmpty = delegate.isEmpty();
        boolean changed = delegate.add(value);
        if (changed) {
            // totalSize moves only when the delegate changed, so a duplicate a set rejects is not
            // counted.
            multimap.totalSize++;
            if (wasEmpty) {
                addToMap();
            }
        }
        return changed;
    }

    @Override
    public boolean remove(Object value) {
        refreshIfEmpty();
        boolean changed = delegate.remove(value);
        if (changed) {
            multimap.totalSize--;
            removeIfEmpty();
        }
        return changed;
    }

    @Override
    public void clear() {
        // size() refreshes first, so the amount taken off totalSize is the live collection's, e.g.
        // clearing 3 values lowers it by 3.
        int oldSize = size();
        if (oldSize == 0) {
            return;
        }
        delegate.clear();
        multimap.totalSize -= oldSize;
        removeIfEmpty();
    }

    @Override
    public Iterator iterator() {
        refreshIfEmpty();
        // The iterator is bound to the delegate as it is now; a later refresh to another
        // collection does not move it.
        Iterator iterator = delegate.iterator();
        return new Iterator() {
            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public Object next() {
                return iterator.next();
            }

            @Override
            public void remove() {
                // Removing through the iterator keeps totalSize and the key's map entry in step,
                // as remove() does.
                iterator.remove();
                multimap.totalSize--;
                removeIfEmpty();
            }
        };
    }
}
