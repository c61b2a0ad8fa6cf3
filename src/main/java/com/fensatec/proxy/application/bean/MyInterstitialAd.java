/*
 * Mutable record for one interstitial ad slot, with the AdMob InterstitialAd, the loader that
 * produced it, its cache position, position, source and type, and loading, finish and showed
 * flags. The three flags start false and the other fields start null; setters change single fields
 * with no checks.
 */
package com.fensatec.proxy.application.bean;

import unnamed.AdConfig.AdCachePosition;
import unnamed.AdConfig.AdPosition;
import unnamed.AdConfig.AdSource;
import unnamed.AdConfig.AdType;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import unnamed.InterstitialAdLoader;

public class MyInterstitialAd {
    /**
     * Cache position key for this slot.
     */
    private AdCachePosition adCachePosition;
    private String adId;
    /**
     * Null until a loaded ad is stored with the setter.
     */
    private InterstitialAd adMobInterstitialAd;
    private AdPosition adPosition;
    private AdSource adSource;
    private AdType adType;
    /**
     * Loader responsible for this slot.
     */
    private InterstitialAdLoader interstitialAdLoader;
    /**
     * The three flags start false and change only through setters, so nothing keeps them mutually
     * consistent.
     */
    private boolean isLoading = false;
    private boolean finish = false;
    private boolean isShowed = false;

    public AdCachePosition getAdCachePosition() {
        return this.adCachePosition;
    }

    public String getAdId() {
        return this.adId;
    }

    public InterstitialAd getAdMobInterstitialAd() {
        return this.adMobInterstitialAd;
    }

    public AdPosition getAdPosition() {
        return this.adPosition;
    }

    public AdSource getAdSource() {
        return this.adSource;
    }

    public AdType getAdType() {
        return this.adType;
    }

    public InterstitialAdLoader getInterstitialAdLoader() {
        return this.interstitialAdLoader;
    }

    public boolean isFinish() {
        return this.finish;
    }

    public boolean isLoading() {
        return this.isLoading;
    }

    public boolean isShowed() {
        return this.isShowed;
    }

    public void setAdCachePosition(AdCachePosition adCachePosition) {
        this.adCachePosition = adCachePosition;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdMobInterstitialAd(InterstitialAd adMobInterstitialAd) {
        this.adMobInterstitialAd = adMobInterstitialAd;
    }

    public void setAdPosition(AdPosition adPosition) {
        this.adPosition = adPosition;
    }

    public void setAdSource(AdSource adSource) {
        this.adSource = adSource;
    }

    public void setAdType(AdType adType) {
        this.adType = adType;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public void setInterstitialAdLoader(InterstitialAdLoader interstitialAdLoader) {
        this.interstitialAdLoader = interstitialAdLoader;
    }

    public void setLoading(boolean loading) {
        this.isLoading = loading;
    }

    public void setShowed(boolean showed) {
        this.isShowed = showed;
    }
}
