package unnamed;

/**
 * A service made from its context, module and settings.
 */
public final class ManagedService {
    public final ServiceContext context;
    public final ServiceModule module;
    public final ServiceSettings settings;

    /**
     * Keeps the three parts as given; none is checked for null.
     */
    public ManagedService(ServiceContext context, ServiceModule module, ServiceSettings settings) {
        this.context = context;
        this.module = module;
        this.settings = settings;
    }
}
