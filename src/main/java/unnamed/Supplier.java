package unnamed;

/**
 * Supplies a value.
 */
public interface Supplier<T> {
    T get();
}
