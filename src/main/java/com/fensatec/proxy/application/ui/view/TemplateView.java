/*
 * Renders one AdMob native ad into a fixed layout that is inflated once in the constructor.
 * setStyles only chooses how the call-to-action button looks or hides it. setNativeAd fills the
 * text, rating and icon views, registers each of them as an asset view on the NativeAdView, and
 * finally attaches the ad. The secondary line shows the store, the advertiser or nothing, and a
 * star rating replaces it with the rating bar.
 */
package com.fensatec.proxy.application.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fensatec.proxy.application.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import unnamed.TemplateStyles;

/**
 * Native ad template: a NativeAdView with headline (primary), advertiser or store (secondary),
 * body, star rating, call to action and icon, filled from a NativeAd.
 */
public class TemplateView extends FrameLayout {

    private TemplateStyles styles;
    private NativeAdView nativeAdView;
    private TextView primaryView;
    private TextView secondaryView;
    private TextView bodyView;
    private RatingBar ratingBar;
    private Button callToActionView;
    private ImageView iconView;

    public TemplateView(Context context) {
        this(context, null);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attached to this frame, so the lookups below find the template's own views.
        LayoutInflater.from(context).inflate(R.layout.gnt_template_view, this, true);
        nativeAdView = findViewById(R.id.native_ad_view);
        primaryView = findViewById(R.id.primary);
        secondaryView = findViewById(R.id.secondary);
        bodyView = findViewById(R.id.body);
        ratingBar = findViewById(R.id.rating_bar);
        // Display only; the user cannot change the stars.
        ratingBar.setEnabled(false);
        callToActionView = findViewById(R.id.cta);
        iconView = findViewById(R.id.icon);
    }

    /**
     * Button status 1 draws the call to action gray, 2 as the normal button, any other value hides
     * it.
     */
    public void setStyles(TemplateStyles styles) {
        this.styles = styles;
        switch (styles.getButtonStatus()) {
            case 1:
                callToActionView.setVisibility(View.VISIBLE);
                callToActionView.setBackgroundResource(R.drawable.button_ad_gray);
                break;
            case 2:
                callToActionView.setVisibility(View.VISIBLE);
                callToActionView.setBackgroundResource(R.drawable.button_ad);
                break;
            default:
                callToActionView.setVisibility(View.GONE);
        }
    }

    public TemplateStyles getStyles() {
        return styles;
    }

    /**
     * Fills the views from the ad and registers them on the NativeAdView; null does nothing.
     */
    public void setNativeAd(NativeAd nativeAd) {
        // A null ad leaves whatever was shown before in place.
        if (nativeAd == null) return;
        String store = nativeAd.getStore();
        String advertiser = nativeAd.getAdvertiser();
        String secondaryText;
        // Registering the headline and button lets the SDK treat taps on them as ad clicks.
        nativeAdView.setCallToActionView(callToActionView);
        nativeAdView.setHeadlineView(primaryView);
        // A store-only ad shows the store in the secondary line, otherwise the advertiser.
        if (!TextUtils.isEmpty(store) && TextUtils.isEmpty(advertiser)) {
            nativeAdView.setStoreView(secondaryView);
            secondaryText = store;
        } else if (!TextUtils.isEmpty(advertiser)) {
            nativeAdView.setAdvertiserView(secondaryView);
            secondaryText = advertiser;
        } else {
            // With neither value, the line is blank and is not registered as a store or advertiser
            // view.
            secondaryText = "";
        }
        primaryView.setText(nativeAd.getHeadline());
        callToActionView.setText(nativeAd.getCallToAction());
        // A positive star rating replaces the secondary line with the rating bar.
        Double starRating = nativeAd.getStarRating();
        // Example: a rating of 4.5 hides the secondary line and shows 4.5 of 5 stars. A null or 0
        // rating keeps the text line and hides the bar.
        if (starRating != null && starRating > 0) {
            secondaryView.setVisibility(View.GONE);
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setMax(5);
            ratingBar.setRating(starRating.floatValue());
            nativeAdView.setStarRatingView(ratingBar);
        } else {
            secondaryView.setText(secondaryText);
            secondaryView.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.GONE);
        }
        // With no icon, the icon view is hidden and not registered with the ad view.
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon != null) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(icon.getDrawable());
        } else {
            iconView.setVisibility(View.GONE);
        }
        bodyView.setText(nativeAd.getBody());
        nativeAdView.setBodyView(bodyView);
        // Called last, after every asset view has been filled and registered, so the ad is bound
        // to views that are already in place.
        nativeAdView.setNativeAd(nativeAd);
    }
}
