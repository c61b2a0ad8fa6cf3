package unnamed;

import java.util.List;

/**
 * Scores items in a context.
 */
public interface Scorer {
    /**
     * The score depends on both the context and the whole list, not on one item.
     */
    NumberValue evaluate(ContextHolder context, List<ComparableItem> items);
}
