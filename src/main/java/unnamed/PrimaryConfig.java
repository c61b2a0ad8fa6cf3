/*
 * A message with no fields whose default instance is registered when the class loads.
 * dynamicMethod answers 1 with the byte 1, 4 with a new instance and 6 with the default; unlike
 * IdList it offers no builder, so 5 gives null.
 */
package unnamed;

/**
 * A sub-message of ServiceConfig.
 */
public final class PrimaryConfig extends ProtoMessage<PrimaryConfig, Object> {
    private static final PrimaryConfig DEFAULT_INSTANCE = new PrimaryConfig();

    static {
        ProtoMessage.registerDefaultInstance(PrimaryConfig.class, DEFAULT_INSTANCE);
    }

    public static PrimaryConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public Object dynamicMethod(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 3:
                return new PrimaryConfig();
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
