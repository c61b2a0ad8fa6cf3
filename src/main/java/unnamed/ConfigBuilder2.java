package unnamed;

public final class ConfigBuilder2 extends ProtoBuilder<ConfigMessage, ConfigBuilder2> implements ey5 {
    public ConfigBuilder2(ConfigBuilderMarker marker) {
        super(ConfigMessage.getDefaultInstance());
    }
}
