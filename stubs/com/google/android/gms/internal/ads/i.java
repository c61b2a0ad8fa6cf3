// Stand-in for Google Mobile Ads' internal enum under its obfuscated name (i) that
// unnamed.CodeValidator checks codes against: c(n) is the constant with that number, or null.
package com.google.android.gms.internal.ads;

public enum i {
    a, b, c, d;

    public static i c(int number) {
        return number >= 0 && number < values().length ? values()[number] : null;
    }
}
