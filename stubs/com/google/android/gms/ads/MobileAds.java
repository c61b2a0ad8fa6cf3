// Stand-in for Google Mobile Ads' MobileAds: the placeholder ad service needs no start-up.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {
    private MobileAds() {
    }

    /**
     * Only logs, unlike Google Mobile Ads, which starts the SDK.
     */
    public static void initialize(Context context) {
        Log.i("MobileAds", "placeholder ad service ready");
    }
}
