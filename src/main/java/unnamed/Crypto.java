package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The backend protocol's cipher, one for both directions: AES (ECB, PKCS5 padding) with the key
 * RequestConfig.cryptoKey; texts travel as Base64.
 */
public class Crypto {

    /**
     * One transformation serves both directions, so text encrypted here decrypts only with the
     * same key.
     */
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /** Encrypts the text with the key and answers it as one line of Base64. */
    public static String encrypt(String key, String content) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The UTF-8 bytes of the key text are the AES key, so they must be 16, 24 or 32 bytes
            // long or init throws.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            // Every failure, a bad key length included, comes out unchecked.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Takes raw bytes, not Base64; a wrong key or damaged text fails in doFinal.
     */
    public static byte[] decrypt(byte[] content, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(content);
    }
}
