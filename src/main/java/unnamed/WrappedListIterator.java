/*
 * Walks a NestedList's backing list through that list's own ListIterator, passing moves, reads and
 * set straight through. Only remove and add touch shared state: each moves the owner's total size
 * by one through CollectionMultimap, then remove calls removeIfEmpty and an add into an empty list
 * calls addToMap.
 */
package unnamed;

import java.util.List;
import java.util.ListIterator;

/**
 * List iterator of a NestedList; adding and removing through it keep the owner's total size and
 * key map in step.
 */
public final class WrappedListIterator implements ListIterator {
    private final NestedList list;
    private final ListIterator delegate;

    public WrappedListIterator(NestedList list) {
        this.list = list;
        this.delegate = ((List) list.delegate).listIterator();
    }

    public WrappedListIterator(NestedList list, int index) {
        this.list = list;
        this.delegate = ((List) list.delegate).listIterator(index);
    }

    @Override
    public boolean hasNext() {
        return delegate.hasNext();
    }

    @Override
    public Object next() {
        return delegate.next();
    }

    @Override
    public boolean hasPrevious() {
        return delegate.hasPrevious();
    }

    @Override
    public Object previous() {
        return delegate.previous();
    }

    @Override
    public int nextIndex() {
        return delegate.nextIndex();
    }

    @Override
    public int previousIndex() {
        return delegate.previousIndex();
    }

    @Override
    public void remove() {
        // The delegate removes first, so a call with no prior next or previous throws before the
        // total size drops.
        delegate.remove();
        CollectionMultimap.setTotalSize(list.owner, CollectionMultimap.getTotalSize(list.owner) - 1);
        list.removeIfEmpty();
    }

    @Override
    public void set(Object value) {
        delegate.set(value);
    }

    @Override
    public void add(Object value) {
        // Read before the add. For example, the first add into an empty list raises the total by 1
        // and calls addToMap, and a second add only raises the total.
        boolean wasEmpty = list.isEmpty();
        delegate.add(value);
        CollectionMultimap.setTotalSize(list.owner, CollectionMultimap.getTotalSize(list.owner) + 1);
        if (wasEmpty) {
            list.addToMap();
        }
    }
}
