/*
 * Builds a new ManagedService on each get call from ServiceContext.DEFAULT, checked as non-null,
 * plus the values the module and settings providers return.
 */
package unnamed;

public final class ServiceFactory implements InstanceFactory<ManagedService> {
    public final InstanceProvider<ServiceContext> contextProvider;
    public final InstanceProvider<ServiceModule> serviceProvider;
    public final InstanceProvider<ServiceSettings> configProvider;

    public ServiceFactory(InstanceProvider<ServiceContext> contextProvider,
                          InstanceProvider<ServiceModule> serviceProvider, InstanceProvider<ServiceSettings> configProvider) {
        this.contextProvider = contextProvider;
        this.serviceProvider = serviceProvider;
        this.configProvider = configProvider;
    }

    @Override
    public final ManagedService get() {
        ServiceContext context = ServiceContext.DEFAULT;
        NullChecks.checkNotNull(context);
        // Both providers are cast to ServiceModuleProvider and ServiceSettingsProvider, so any
        // other InstanceProvider implementation fails here with ClassCastException.
        ServiceModule module = ((ServiceModuleProvider) this.serviceProvider).get();
        ServiceSettings settings = ((ServiceSettingsProvider) this.configProvider).get();
        return new ManagedService(context, module, settings);
    }
}
