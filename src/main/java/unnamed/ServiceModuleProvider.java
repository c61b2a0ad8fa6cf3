package unnamed;

/**
 * Provides a new service module.
 */
public final class ServiceModuleProvider implements InstanceProvider<ServiceModule> {
    @Override
    public ServiceModule get() {
        // Each call gives a new module, never a shared one.
        return new ServiceModule();
    }
}
