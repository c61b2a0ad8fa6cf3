/*
 * Has the same shape as ConfigMessage: a message with no fields, whose default instance is
 * registered when the class loads, before defaultInstance() can be called.
 */
package unnamed;

/**
 * A configuration message with no fields of its own.
 */
public final class ConfigProto extends ProtoMessage<ConfigProto, Object> {
    /**
     * Java runs static initialisers in textual order, so this is set before the static block
     * registers it.
     */
    private static final ConfigProto DEFAULT_INSTANCE = new ConfigProto();

    static {
        ProtoMessage.registerDefaultInstance(ConfigProto.class, DEFAULT_INSTANCE);
    }

    public static ConfigProto defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public Object dynamicMethod(int method, Object arg0, Object arg1) {
        // Method 1 gives (byte) 1, 4 a new ConfigProto, 6 the shared default, and any other code
        // null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 3:
                return new ConfigProto();
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
