// Stand-in for Google Mobile Ads' InterstitialAdLoadCallback, on the app's AdLoadCallback base.
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAdLoadCallback extends unnamed.AdLoadCallback<InterstitialAd> {
}
