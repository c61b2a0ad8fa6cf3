/*
 * Mutable message built on ProtoMessage, whose static setters write a field on a given instance
 * and set that field's presence bit in bitField0. The items list is copy-on-write: addAllItems
 * swaps an unmodifiable list for a growable copy before appending, and clearItems puts back the
 * shared empty list. The two sub-config getters substitute the type's default instance for an
 * unset field. A static block registers the default ServiceConfig so that newBuilder and
 * dynamicMethod can return it.
 */
package unnamed;

public final class ServiceConfig extends ProtoMessage<ServiceConfig, ServiceConfigBuilder> implements ProtoMessageView {
    /**
     * Presence bits set by the setters here: 0x2 name, 0x20 primary, 0x100 secondary, 0x200
     * tertiary, 0x400 quaternary, 0x800 quinary. These setters only OR bits in.
     */
    private int bitField0;

    private String name = "";
    private int limit = 1000;
    private ProtoList items = ProtoMessage.emptyList();
    private PrimaryConfig primaryConfig;
    private SecondaryConfig secondaryConfig;
    private TertiaryConfig tertiaryConfig;
    private QuaternaryConfig quaternaryConfig;
    private QuinaryConfig quinaryConfig;
    private InitialConfig initialConfig;
    private ExtraConfig extraConfig;
    private int type;
    private int mode;
    private AuxConfig auxConfig;

    public static ServiceConfigBuilder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static void setName(ServiceConfig serviceConfig, String str) {
        // The null check comes before the bit is set, so a null argument leaves the message
        // unchanged.
        str.getClass();
        serviceConfig.bitField0 |= 2;
        serviceConfig.name = str;
    }

    public static void addAllItems(ServiceConfig serviceConfig, Iterable iterable) {
        ProtoList list = serviceConfig.items;
        // A shared or frozen list is never appended to in place.
        if (!list.isModifiable()) {
            int size = list.size();
            // The copy doubles the size, or starts at 10 for an empty list. For example, 4 items
            // are copied with capacity 8, and later calls reuse the now modifiable copy.
            serviceConfig.items = list.copyWithCapacity(size == 0 ? 10 : size + size);
        }
        ProtoMessageBase.addAll(iterable, serviceConfig.items);
    }

    public static void clearItems(ServiceConfig serviceConfig) {
        // Puts back the shared empty list; bitField0 is left as it is.
        serviceConfig.items = ProtoMessage.emptyList();
    }

    public static void setPrimaryConfig(ServiceConfig serviceConfig, PrimaryConfig config) {
        config.getClass();
        serviceConfig.primaryConfig = config;
        serviceConfig.bitField0 |= 0x20;
    }

    public static void setSecondaryConfig(ServiceConfig serviceConfig, SecondaryConfig config) {
        config.getClass();
        serviceConfig.secondaryConfig = config;
        serviceConfig.bitField0 |= 0x100;
    }

    public static void setTertiaryConfig(ServiceConfig serviceConfig, TertiaryConfig config) {
        config.getClass();
        serviceConfig.tertiaryConfig = config;
        serviceConfig.bitField0 |= 0x200;
    }

    public static void setQuaternaryConfig(ServiceConfig serviceConfig, QuaternaryConfig config) {
        config.getClass();
        serviceConfig.quaternaryConfig = config;
        serviceConfig.bitField0 |= 0x400;
    }

    public static void setQuinaryConfig(ServiceConfig serviceConfig, QuinaryConfig config) {
        config.getClass();
        serviceConfig.quinaryConfig = config;
        serviceConfig.bitField0 |= 0x800;
    }

    @Override
    public final Object dynamicMethod(int i, Object obj, Object obj2) {
        // Dispatches on i - 1: 0 returns byte 1, 2 the message info, 3 a new message, 4 a new
        // builder and 5 the default; other values, 1 included, return null.
        int i2 = i - 1;
        if (i2 == 0) {
            return (byte) 1;
        }
        if (i2 == 2) {
            // The sixth entry supplies ServiceTypeVerifier to the message info.
            Object[] o = {"", "", "", "", "", ServiceTypeVerifier.INSTANCE, "", "", "", "",
                "", "", "", "", ""
            };
            return ProtoMessage.newMessageInfo(DEFAULT_INSTANCE, "", o);
        }
        if (i2 == 3) {
            return new ServiceConfig();
        }
        if (i2 == 4) {
            return new ServiceConfigBuilder(null);
        }
        if (i2 != 5) {
            return null;
        }
        return DEFAULT_INSTANCE;
    }

    public final PrimaryConfig getPrimaryConfig() {
        PrimaryConfig config = this.primaryConfig;
        // An unset field yields PrimaryConfig's default instance instead of null.
        return config == null ? PrimaryConfig.getDefaultInstance() : config;
    }

    public final SecondaryConfig getSecondaryConfig() {
        SecondaryConfig config = this.secondaryConfig;
        return config == null ? SecondaryConfig.getDefaultInstance() : config;
    }

    /**
     * The field is declared below the methods that read it, but static initialisation finishes
     * before any static method runs, so they see it set.
     */
    private static final ServiceConfig DEFAULT_INSTANCE;

    static {
        ServiceConfig serviceConfig = new ServiceConfig();
        DEFAULT_INSTANCE = serviceConfig;
        ProtoMessage.registerDefaultInstance(ServiceConfig.class, serviceConfig);
    }

    public static ServiceConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final String getName() {
        return this.name;
    }
}
