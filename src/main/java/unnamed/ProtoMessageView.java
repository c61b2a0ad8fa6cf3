package unnamed;

/**
 * A protobuf message or its builder.
 */
public interface ProtoMessageView {
}
