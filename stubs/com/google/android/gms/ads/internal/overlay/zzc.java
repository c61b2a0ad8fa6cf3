// Stand-in for Google Mobile Ads' internal overlay launcher info (zzc): the intent an ad overlay
// opens, as unnamed.CustomTabsRenderer builds it.
package com.google.android.gms.ads.internal.overlay;

import android.content.Intent;

public class zzc {
    public final Intent intent;
    public final Object launcherListener;

    public zzc(Intent intent, Object launcherListener) {
        this.intent = intent;
        this.launcherListener = launcherListener;
    }
}
