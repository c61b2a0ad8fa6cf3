package unnamed;

public final class ConfigBuilder2 extends ProtoBuilder<ConfigMessage, ConfigBuilder2> implements ProtoMessageView {
    public ConfigBuilder2(BuilderToken marker) {
        super(ConfigMessage.getDefaultInstance());
    }
}
