/*
 * Defines a message with no fields, and all of its behaviour is in dynamicMethod. The static block
 * registers the shared default instance with ProtoMessage when the class loads.
 */
package unnamed;

/**
 * A configuration message with no fields of its own.
 */
public final class ConfigMessage extends ProtoMessage<ConfigMessage, Object> {
    private static final ConfigMessage DEFAULT_INSTANCE = new ConfigMessage();

    static {
        ProtoMessage.registerDefaultInstance(ConfigMessage.class, DEFAULT_INSTANCE);
    }

    public static ConfigMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public Object dynamicMethod(int method, Object arg0, Object arg1) {
        // The codes are shifted down by one, so method 1 returns (byte) 1, method 4 a new empty
        // message, method 6 DEFAULT_INSTANCE, and any other code null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 3:
                return new ConfigMessage();
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
