/*
 * Starts each ServiceConfig builder from ServiceConfig's shared default instance, whatever token
 * is passed in.
 */
package unnamed;

/**
 * Builder of ServiceConfig.
 */
public final class ServiceConfigBuilder extends ProtoBuilder<ServiceConfig, ServiceConfigBuilder> implements ProtoMessageView {
    public ServiceConfigBuilder(BuilderToken token) {
        super(ServiceConfig.getDefaultInstance());
    }
}
