/*
 * Holds bytes that cannot change from outside, by cloning the array both on the way in and on the
 * way out. Equality and hashing go by content through Arrays, so two instances with equal bytes
 * compare equal.
 */
package unnamed;

import java.util.Arrays;

/**
 * Immutable bytes of a bytes field.
 */
public final class ProtoBytes {
    public static final ProtoBytes EMPTY = new ProtoBytes(new byte[0]);

    private final byte[] bytes;

    public ProtoBytes(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public byte[] toByteArray() {
        return bytes.clone();
    }

    public int size() {
        return bytes.length;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ProtoBytes && Arrays.equals(bytes, ((ProtoBytes) other).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
