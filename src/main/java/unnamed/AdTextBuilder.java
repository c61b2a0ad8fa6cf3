/*
 * Builds AdTextMessage values, starting from the message's default instance.
 */
package unnamed;

/**
 * Builder of AdTextMessage.
 */
public final class AdTextBuilder extends ProtoBuilder<AdTextMessage, AdTextBuilder> implements ProtoMessageView {
    public AdTextBuilder(BuilderToken token) {
        super(AdTextMessage.getDefaultInstance());
    }
}
