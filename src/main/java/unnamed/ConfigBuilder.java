/*
 * Builder for ConfigProto messages; its constructor ignores the token and starts from the default
 * instance.
 */
package unnamed;

/**
 * Builder for configuration messages
 */
public final class ConfigBuilder extends ProtoBuilder<ConfigProto, ConfigBuilder> implements ProtoMessageView {
    public ConfigBuilder(BuilderToken parameters) {
        super(ConfigProto.defaultInstance());
    }
}
