/*
 * Mutable record for one banner ad slot, holding the loaded ad object, its loader, its position,
 * source and type, and progress flags. The ad may be an AdMob AdView or an AdMob NativeAd, each in
 * its own field. Loading, finish and showed start false and change only through their setters,
 * while both button statuses start at 0. The getters and setters read and write single fields with
 * no checks.
 */
package com.fensatec.proxy.application.bean;

import com.google.android.gms.ads.AdView;

import unnamed.AdConfig.AdCachePosition;
import unnamed.AdConfig.AdPosition;
import unnamed.AdConfig.AdSource;
import unnamed.AdConfig.AdType;
import unnamed.BannerAdLoader;
import com.google.android.gms.ads.nativead.NativeAd;

public class MyBannerAd {
    /**
     * Position key of the shared ad cache.
     */
    private AdCachePosition adCachePosition;
    private String adId;
    /**
     * Separate fields for the two AdMob formats a banner slot can hold; each is null until its
     * setter is called.
     */
    private AdView adMobBannerAd;
    private NativeAd adMobNativeBannerAd;
    private AdPosition adPosition;
    private AdSource adSource;
    private AdType adType;
    /**
     * The loader that fills this slot.
     */
    private BannerAdLoader bannerAdLoader;
    /**
     * Loading, finish and showed all start false and are changed only by their setters, with no
     * check that they agree.
     */
    private boolean isLoading = false;
    private boolean finish = false;
    private boolean isShowed = false;
    /**
     * Both statuses start at 0 here, not at the 2 and 0 defaults that AdsInfo uses.
     */
    private int adButtonStatus;
    private int closeButtonStatus;

    public int getAdButtonStatus() {
        return this.adButtonStatus;
    }

    public AdCachePosition getAdCachePosition() {
        return this.adCachePosition;
    }

    public String getAdId() {
        return this.adId;
    }

    public AdView getAdMobBannerAd() {
        return this.adMobBannerAd;
    }

    public NativeAd getAdMobNativeBannerAd() {
        return this.adMobNativeBannerAd;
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

    public BannerAdLoader getBannerAdLoader() {
        return this.bannerAdLoader;
    }

    public int getCloseButtonStatus() {
        return this.closeButtonStatus;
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

    public void setAdButtonStatus(int adButtonStatus) {
        this.adButtonStatus = adButtonStatus;
    }

    public void setAdCachePosition(AdCachePosition adCachePosition) {
        this.adCachePosition = adCachePosition;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdMobBannerAd(AdView adMobBannerAd) {
        this.adMobBannerAd = adMobBannerAd;
    }

    public void setAdMobNativeBannerAd(NativeAd adMobNativeBannerAd) {
        this.adMobNativeBannerAd = adMobNativeBannerAd;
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

    public void setBannerAdLoader(BannerAdLoader bannerAdLoader) {
        this.bannerAdLoader = bannerAdLoader;
    }

    public void setCloseButtonStatus(int closeButtonStatus) {
        this.closeButtonStatus = closeButtonStatus;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public void setLoading(boolean loading) {
        this.isLoading = loading;
    }

    public void setShowed(boolean showed) {
        this.isShowed = showed;
    }
}
