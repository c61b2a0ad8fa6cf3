package unnamed;

/**
 * The registry of the ad runtime; get() returns the one instance.
 */
public final class RuntimeRegistry {
    /**
     * Created when the class loads, which the JVM makes thread-safe without locking.
     */
    private static final RuntimeRegistry INSTANCE = new RuntimeRegistry();

    private RuntimeRegistry() {
    }

    public static RuntimeRegistry get() {
        return INSTANCE;
    }
}
