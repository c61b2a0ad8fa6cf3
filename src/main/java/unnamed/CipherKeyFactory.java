package unnamed;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;

public final class CipherKeyFactory extends CipherFactoryBase {
    public CipherKeyFactory(byte[] bArr) throws GeneralSecurityException {
        super(bArr);
    }

    @Override
    public final com.google.android.gms.internal.ads.k1 createCipher(byte[] bArr, int i) throws InvalidKeyException {
        return new KeyedCipher(bArr, i);
    }
}
