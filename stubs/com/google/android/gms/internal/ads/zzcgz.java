// Stand-in for Google Mobile Ads' internal version parcel (zzcgz): the SDK version an overlay
// carries.
package com.google.android.gms.internal.ads;

public class zzcgz {
    public final int versionMajor;
    public final int versionMinor;
    public final boolean clientJarFlag;
    public final boolean isLite;
    public final boolean isDynamite;

    public zzcgz(int versionMajor, int versionMinor, boolean clientJarFlag, boolean isLite, boolean isDynamite) {
        this.versionMajor = versionMajor;
        this.versionMinor = versionMinor;
        this.clientJarFlag = clientJarFlag;
        this.isLite = isLite;
        this.isDynamite = isDynamite;
    }
}
