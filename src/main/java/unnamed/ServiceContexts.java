package unnamed;

/**
 * The service contexts; DEFAULT is the one used when none is given.
 */
public final class ServiceContexts {
    public static final ServiceContext DEFAULT = new ServiceContext();

    private ServiceContexts() {
    }
}
