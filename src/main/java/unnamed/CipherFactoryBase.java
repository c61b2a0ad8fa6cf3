package unnamed;

import com.google.android.gms.internal.ads.k1;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

/**
 * Base of the ChaCha20 based AEADs: from one key it makes the cipher (block counter 1) and the
 * cipher that derives the MAC key (block counter 0).
 */
public abstract class CipherFactoryBase {
    public final k1 cipher;
    public final k1 macKeyCipher;

    /**
     * Counter 0 goes to the MAC key cipher, so the data cipher starts at 1 and never reuses that
     * block.
     */
    protected CipherFactoryBase(byte[] key) throws GeneralSecurityException {
        this.cipher = createCipher(key, 1);
        this.macKeyCipher = createCipher(key, 0);
    }

    public abstract k1 createCipher(byte[] key, int initialCounter) throws InvalidKeyException;
}
