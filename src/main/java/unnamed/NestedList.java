/*
 * A List view over the values stored under one key of a CollectionMultimap. Every operation except
 * addAll first calls refreshIfEmpty, then works on the delegate list and keeps the owner's total
 * size in step. Adds raise the total and call addToMap when the list was empty before, and
 * removals lower it and call removeIfEmpty. Sublists are wrapped through the owner under the same
 * key.
 */
package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

public class NestedList extends WrappedCollection implements List {

    public final CollectionMultimap owner;

    public NestedList(CollectionMultimap owner, Object key, List list, WrappedCollection parent) {
        super(owner, key, list, parent);
        this.owner = owner;
    }

    @Override
    public final void add(int position, Object object) {
        refreshIfEmpty();
        // Checked before adding so that addToMap runs only on the change from empty to non-empty.
        boolean wasEmpty = this.delegate.isEmpty();
        ((List) this.delegate).add(position, object);
        CollectionMultimap.setTotalSize(this.owner, CollectionMultimap.getTotalSize(this.owner) + 1);
        if (wasEmpty) {
            addToMap();
        }
    }


    @Override
    public final boolean addAll(int index, Collection collection) {
        if (collection.isEmpty()) {
            return false;
        }
        // Sizes are compared before and after because addAll reports only whether anything
        // changed, not how many elements were added.
        int previousSize = size();
        boolean changed = ((List) this.delegate).addAll(index, collection);
        if (changed) {
            int currentSize = this.delegate.size();
            CollectionMultimap.setTotalSize(this.owner, CollectionMultimap.getTotalSize(this.owner) + (currentSize - previousSize));
            if (previousSize == 0) {
                addToMap();
            }
        }
        return changed;
    }

    @Override
    public final Object get(int i) {
        refreshIfEmpty();
        return ((List) this.delegate).get(i);
    }

    @Override
    public final int indexOf(Object obj) {
        refreshIfEmpty();
        return ((List) this.delegate).indexOf(obj);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        refreshIfEmpty();
        return ((List) this.delegate).lastIndexOf(obj);
    }

    @Override
    public final ListIterator listIterator() {
        refreshIfEmpty();
        return new WrappedListIterator(this);
    }

    @Override
    public final Object remove(int i) {
        refreshIfEmpty();
        Object obj = ((List) this.delegate).remove(i);
        // remove(int) takes out exactly one element or throws before the total is touched, so the
        // total drops by one; removeIfEmpty then runs on the updated list.
        CollectionMultimap.setTotalSize(this.owner, CollectionMultimap.getTotalSize(this.owner) - 1);
        removeIfEmpty();
        return obj;
    }

    @Override
    public final Object set(int i, Object obj) {
        refreshIfEmpty();
        // set changes no size, so the owner's total is left alone.
        return ((List) this.delegate).set(i, obj);
    }

    @Override
    public final List subList(int fromIndex, int toIndex) {
        refreshIfEmpty();
        CollectionMultimap owner = this.owner;
        Object key = this.key;
        List list = (List) this.delegate;
        List subList = list.subList(fromIndex, toIndex);
        WrappedCollection ancestor = this.ancestor;
        // A sublist of a sublist takes the outermost wrapper as ancestor instead of chaining
        // through each level.
        if (ancestor == null) {
            ancestor = this;
        }
        return owner.wrapList(key, subList, ancestor);
    }

    @Override
    public final ListIterator listIterator(int i) {
        refreshIfEmpty();
        return new WrappedListIterator(this, i);
    }
}
