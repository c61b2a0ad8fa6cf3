// Stand-in for Google Mobile Ads' banner AdView (ad services are not rebuilt): a load succeeds on
// the main thread after a short delay and shows a plain placeholder naming the ad unit; the
// listener hears loaded, impression (once shown in a window) and clicks.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    static final long LOAD_DELAY_MS = 500;
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean loaded;
    private boolean impressionRecorded;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Ignores the request and fetches no ad, unlike the Google Mobile Ads AdView, which loads a
     * real ad from the ad service. Here a grey placeholder naming the ad unit appears after a
     * fixed 500 ms, or onAdFailedToLoad fires if the unit id or size is unset.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (adUnitId == null || adUnitId.isEmpty() || adSize == null) {
                if (adListener != null) adListener.onAdFailedToLoad(new LoadAdError(
                        LoadAdError.ERROR_CODE_INVALID_REQUEST, "Ad unit id and ad size must be set", AdError.DOMAIN));
                return;
            }
            showPlaceholder();
            loaded = true;
            if (adListener != null) adListener.onAdLoaded();
            recordImpressionIfShown();
        }, LOAD_DELAY_MS);
    }

    private void showPlaceholder() {
        removeAllViews();
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad: " + adUnitId);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.BLACK);
        placeholder.setBackgroundColor(Color.LTGRAY);
        placeholder.setOnClickListener(v -> {
            if (adListener != null) adListener.onAdClicked();
        });
        float density = getResources().getDisplayMetrics().density;
        addView(placeholder, new LayoutParams((int) (adSize.getWidth() * density), (int) (adSize.getHeight() * density), Gravity.CENTER));
        placeholder.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        recordImpressionIfShown();
    }

    private void recordImpressionIfShown() {
        if (loaded && !impressionRecorded && isAttachedToWindow()) {
            impressionRecorded = true;
            if (adListener != null) adListener.onAdImpression();
        }
    }
}
