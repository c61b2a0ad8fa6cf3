/*
 * Holds a message with an int type code, a text string and a ProtoBytes payload, on the
 * ProtoMessage base class. A static block creates the shared default instance and registers it
 * with ProtoMessage, so newBuilder and dynamicMethod can hand it out. The static setters change a
 * given instance directly, and getTypeNumber maps the stored code back through AdTextTypes.
 */
package unnamed;

public final class AdTextMessage extends ProtoMessage<AdTextMessage, AdTextBuilder> implements ProtoMessageView {
    private static final AdTextMessage DEFAULT_INSTANCE;
    private int type;

    private String text = "";
    private ProtoBytes bytes = ProtoBytes.EMPTY;

    static {
        AdTextMessage defaultInstance = new AdTextMessage();
        DEFAULT_INSTANCE = defaultInstance;
        ProtoMessage.registerDefaultInstance(AdTextMessage.class, defaultInstance);
    }

    public static AdTextBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static void setText(AdTextMessage adTextMessage, String str) {
        // Calling getClass on a null str throws NullPointerException before the field is touched.
        str.getClass();
        adTextMessage.text = str;
    }

    public static void setType(AdTextMessage adTextMessage, int i) {
        adTextMessage.type = AdTextTypes.toFieldValue(i);
    }

    @Override
    public final Object dynamicMethod(int i, Object obj, Object obj2) {
        int i2 = i - 1;
        if (i2 == 0) {
            return (byte) 1;
        }
        if (i2 == 2) {
            Object[] objArr = {"", "", ""};
            return ProtoMessage.newMessageInfo(DEFAULT_INSTANCE, "", objArr);
        }
        if (i2 == 3) {
            return new AdTextMessage();
        }
        if (i2 == 4) {
            return new AdTextBuilder(null);
        }
        if (i2 != 5) {
            return null;
        }
        return DEFAULT_INSTANCE;
    }

    public static AdTextMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Returns the same shared object as getDefaultInstance.
     */
    public static AdTextMessage getDefaultInstanceCopy() {
        return DEFAULT_INSTANCE;
    }

    public static void setBytes(AdTextMessage adTextMessage, ProtoBytes bytes) {
        adTextMessage.bytes = bytes;
    }

    public final String getText() {
        return this.text;
    }

    public final ProtoBytes getBytes() {
        return this.bytes;
    }

    public final int getTypeNumber() {
        int b = AdTextTypes.fromFieldValue(this.type);
        // A converted value of 0 falls back to 1, so this never returns 0.
        if (b != 0) {
            return b;
        }
        return 1;
    }
}
