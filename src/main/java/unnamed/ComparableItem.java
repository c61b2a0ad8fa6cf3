package unnamed;

/**
 * An item compared by its value.
 */
public class ComparableItem {
    private final String value;

    public ComparableItem(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
