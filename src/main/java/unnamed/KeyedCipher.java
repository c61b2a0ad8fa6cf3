package unnamed;

import com.google.android.gms.internal.ads.k1;

import java.security.InvalidKeyException;

/**
 * A ChaCha20 cipher instance: a 32-byte key and the block counter it starts from.
 */
public final class KeyedCipher implements k1 {
    public final byte[] key;
    public final int initialCounter;

    public KeyedCipher(byte[] key, int initialCounter) throws InvalidKeyException {
        // ChaCha20 keys are exactly 32 bytes; any other length fails here.
        if (key.length != 32) {
            throw new InvalidKeyException("The key length in bytes must be 32.");
        }
        // Cloned, so later changes to the caller's array cannot alter this key.
        this.key = key.clone();
        this.initialCounter = initialCounter;
    }
}
