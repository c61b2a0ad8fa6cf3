package unnamed;

/**
 * An item of an IdList.
 */
public final class ItemEntry {
}
