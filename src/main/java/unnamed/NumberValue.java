/*
 * Holds one Number, set at construction and returned unchanged by its getter.
 */
package unnamed;

/**
 * A numeric result.
 */
public final class NumberValue {
    private final Number number;

    public NumberValue(Number number) {
        this.number = number;
    }

    public Number getNumber() {
        return number;
    }
}
