// Stand-in for Google Mobile Ads' NativeAdView: the container of a native ad's asset views;
// setNativeAd records the impression and routes clicks on the registered views to the ad.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Unlike the real NativeAdView, this stub has no icon, image, media or price asset views.
 */
public class NativeAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View advertiserView;
    private View storeView;
    private View starRatingView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getAdvertiserView() {
        return advertiserView;
    }

    public void setAdvertiserView(View view) {
        advertiserView = view;
    }

    public View getStoreView() {
        return storeView;
    }

    public void setStoreView(View view) {
        storeView = view;
    }

    public View getStarRatingView() {
        return starRatingView;
    }

    public void setStarRatingView(View view) {
        starRatingView = view;
    }

    public void setNativeAd(NativeAd nativeAd) {
        View[] assets = {headlineView, bodyView, callToActionView, advertiserView, storeView, starRatingView};
        for (View asset : assets) {
            if (asset != null) asset.setOnClickListener(nativeAd == null ? null : v -> nativeAd.performClick());
        }
        // The impression counts as soon as a non-null ad is set here, while the SDK waits until
        // the ad view is shown on screen.
        if (nativeAd != null) nativeAd.recordImpression();
    }
}
