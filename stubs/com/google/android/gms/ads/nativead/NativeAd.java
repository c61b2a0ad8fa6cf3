// Stand-in for Google Mobile Ads' NativeAd (ad services are not rebuilt): its assets are plain
// texts naming the ad unit; impressions and clicks go to the listener given to the loader.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;

public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    private final String adUnitId;
    private final AdListener listener;
    private boolean impressionRecorded;

    public NativeAd(String adUnitId, AdListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public String getHeadline() {
        return "Ad: " + adUnitId;
    }

    public String getBody() {
        return "Placeholder native ad for unit " + adUnitId;
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getAdvertiser() {
        return adUnitId;
    }

    /**
     * Store, rating and icon are always null here, while a real ad can carry them.
     */
    public String getStore() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public Image getIcon() {
        return null;
    }

    void recordImpression() {
        if (impressionRecorded) return;
        impressionRecorded = true;
        if (listener != null) listener.onAdImpression();
    }

    void performClick() {
        if (listener != null) listener.onAdClicked();
    }
}
