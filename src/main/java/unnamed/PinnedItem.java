package unnamed;

/**
 * An item that sorts after all others.
 */
public class PinnedItem extends ComparableItem {
    public PinnedItem(String value) {
        // Adds no code of its own; value goes to ComparableItem as it is.
        super(value);
    }
}
