// Stand-in for Google Mobile Ads' internal assertion helper under the obfuscated name the code
// calls (d: checkArgument).
package com.google.android.gms.internal.ads;

public final class c {
    public static void d(boolean expression) {
        if (!expression) throw new IllegalArgumentException();
    }
}
