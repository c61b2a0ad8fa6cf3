// Stand-in for Google Mobile Ads' internal AdOverlayInfoParcel: what an ad overlay shows, as
// unnamed.CustomTabsRenderer builds it.
package com.google.android.gms.ads.internal.overlay;

import com.google.android.gms.internal.ads.zzcgz;

public class AdOverlayInfoParcel {
    public final zzc launcherInfo;
    public final Object adClickListener;
    public final Object overlayListener;
    public final Object webView;
    public final zzcgz versionInfo;
    public final Object eventListener;
    public final Object adMetadataGmsgListener;

    /**
     * Only keeps the seven arguments, unlike the library's class, which is a Parcelable.
     */
    public AdOverlayInfoParcel(zzc launcherInfo, Object adClickListener, Object overlayListener, Object webView,
                               zzcgz versionInfo, Object eventListener, Object adMetadataGmsgListener) {
        this.launcherInfo = launcherInfo;
        this.adClickListener = adClickListener;
        this.overlayListener = overlayListener;
        this.webView = webView;
        this.versionInfo = versionInfo;
        this.eventListener = eventListener;
        this.adMetadataGmsgListener = adMetadataGmsgListener;
    }
}
