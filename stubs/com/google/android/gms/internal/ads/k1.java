// Stand-in for Google Mobile Ads' internal cipher type under its obfuscated name (k1); the app's
// unnamed.CipherKeyFactory returns one. No member of it is called.
package com.google.android.gms.internal.ads;

public interface k1 {
}
