/*
 * Supplies a new, empty ServiceSettings on each get(), so no instance is shared between calls.
 */
package unnamed;

/**
 * Provides new service settings.
 */
public final class ServiceSettingsProvider implements InstanceProvider<ServiceSettings> {
    @Override
    public ServiceSettings get() {
        return new ServiceSettings();
    }
}
