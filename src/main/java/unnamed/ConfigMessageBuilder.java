/*
 * Builds ConfigMessage values from its default instance, whatever token is passed.
 */
package unnamed;

public final class ConfigMessageBuilder extends ProtoBuilder<ConfigMessage, ConfigMessageBuilder> implements ProtoMessageView {
    public ConfigMessageBuilder(BuilderToken marker) {
        super(ConfigMessage.getDefaultInstance());
    }
}
