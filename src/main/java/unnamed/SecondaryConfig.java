/*
 * Defines a lite message type with no fields of its own. Its single default instance is made and
 * registered with ProtoMessage when the class loads, and dynamicMethod answers the base class's
 * requests.
 */
package unnamed;

/**
 * A sub-message of ServiceConfig.
 */
public final class SecondaryConfig extends ProtoMessage<SecondaryConfig, Object> {
    private static final SecondaryConfig DEFAULT_INSTANCE = new SecondaryConfig();

    static {
        ProtoMessage.registerDefaultInstance(SecondaryConfig.class, DEFAULT_INSTANCE);
    }

    public static SecondaryConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public Object dynamicMethod(int method, Object arg0, Object arg1) {
        // Cases follow ProtoMessage's numbering of method - 1. For example, newMutableInstance
        // passes 4, lands on case 3 and gets a new SecondaryConfig. Indices without a case, such
        // as the builder's 4, return null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 3:
                return new SecondaryConfig();
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
