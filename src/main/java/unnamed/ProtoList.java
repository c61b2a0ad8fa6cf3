/*
 * An AbstractList over an ArrayList, with a flag that gates every change while reads always work.
 * set, add and remove throw UnsupportedOperationException once the flag is false, and
 * makeImmutable clears it for good, since nothing sets it again. copyWithCapacity copies the items
 * into a new backing list, so changes to the copy leave the source alone.
 */
package unnamed;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.RandomAccess;

/**
 * List of a repeated message field. EMPTY and lists made unmodifiable refuse changes; a copy with
 * a capacity is modifiable.
 */
public final class ProtoList extends AbstractList<Object> implements RandomAccess {
    public static final ProtoList EMPTY = new ProtoList(new ArrayList<>(0), false);

    private final ArrayList<Object> items;
    private boolean modifiable;

    private ProtoList(ArrayList<Object> items, boolean modifiable) {
        this.items = items;
        this.modifiable = modifiable;
    }

    public boolean isModifiable() {
        return modifiable;
    }

    public void makeImmutable() {
        modifiable = false;
    }

    public ProtoList copyWithCapacity(int capacity) {
        // Capacity never drops below the current size: copying a 3-item list with capacity 1
        // allocates room for 3.
        ArrayList<Object> copy = new ArrayList<>(Math.max(capacity, items.size()));
        copy.addAll(items);
        return new ProtoList(copy, true);
    }

    private void ensureModifiable() {
        if (!modifiable) throw new UnsupportedOperationException();
    }

    @Override
    public Object get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public Object set(int index, Object element) {
        ensureModifiable();
        return items.set(index, element);
    }

    @Override
    public void add(int index, Object element) {
        ensureModifiable();
        items.add(index, element);
        // Counts the structural change so AbstractList iterators fail fast; set leaves modCount
        // alone.
        modCount++;
    }

    @Override
    public Object remove(int index) {
        ensureModifiable();
        modCount++;
        return items.remove(index);
    }
}
