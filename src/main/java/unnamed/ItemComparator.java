package unnamed;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Compares items by value. {@link PinnedItem}s compare greater than all other items.
 */
public final class ItemComparator implements Comparator
{

    public final ContextHolder context;

    /**
     * Can be {@code null}.
     */
    public final Scorer scorer;

    public ItemComparator(Scorer scorer, ContextHolder context)
    {
        this.scorer = scorer;
        this.context = context;
    }

    @Override
    public final int compare(Object first, Object second)
    {
        ComparableItem left = (ComparableItem) first;
        ComparableItem right = (ComparableItem) second;
        //a pinned item compares greater than a non-pinned item, even if there is a scorer;
        //two pinned items compare equal
        if (left instanceof PinnedItem) {
            return right instanceof PinnedItem ? 0 : 1;
        } else {
            if (right instanceof PinnedItem)
                return -1;
            return scorer == null ? left.getValue().compareTo(right.getValue()) :
                    (int) Numbers.truncate(scorer.evaluate(context, Arrays.asList(left, right)).getNumber().doubleValue());
        }
    }
}
