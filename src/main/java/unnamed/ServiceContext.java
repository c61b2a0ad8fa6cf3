package unnamed;

/**
 * The context a managed service runs in; DEFAULT is the one used when none is given.
 */
public final class ServiceContext {
    /**
     * One shared instance, so callers can compare it by identity.
     */
    public static final ServiceContext DEFAULT = new ServiceContext();
}
