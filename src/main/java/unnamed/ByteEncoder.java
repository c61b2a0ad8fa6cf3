package unnamed;

import java.util.Base64;

/**
 * Encodes bytes as Base64 text: URL-safe without padding, or standard with padding.
 */
public final class ByteEncoder {
    private ByteEncoder() {
    }

    public static String encode(byte[] bytes, boolean urlSafe) {
        // Example: the bytes FB FF give "-_8" URL-safe and "+/8=" standard.
        return urlSafe
                ? Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
                : Base64.getEncoder().encodeToString(bytes);
    }
}
