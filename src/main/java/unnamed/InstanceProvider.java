package unnamed;

/**
 * Provides an instance.
 */
public interface InstanceProvider<T> {
    /**
     * Unlike InstanceFactory, it is not said to make a new instance per call.
     */
    T get();
}
