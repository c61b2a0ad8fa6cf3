package unnamed;

/**
 * Makes an instance on each get.
 */
public interface InstanceFactory<T> {
    /**
     * Each call makes a new instance.
     */
    T get();
}
