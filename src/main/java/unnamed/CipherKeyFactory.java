/*
 * Subclass of CipherFactoryBase that passes the key to its base constructor and, on each
 * createCipher call, builds a KeyedCipher from the given key and initial counter.
 */
package unnamed;

import com.google.android.gms.internal.ads.k1;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

public final class CipherKeyFactory extends CipherFactoryBase {
    public CipherKeyFactory(byte[] key) throws GeneralSecurityException {
        super(key);
    }

    @Override
    public final k1 createCipher(byte[] key, int initialCounter) throws InvalidKeyException {
        return new KeyedCipher(key, initialCounter);
    }
}
