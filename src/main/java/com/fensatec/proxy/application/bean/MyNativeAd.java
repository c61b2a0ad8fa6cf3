/*
 * Mutable record for one native ad slot, with the AdMob NativeAd, two loader references, its cache
 * position, position, source and type, button statuses and progress flags. The two loaders are
 * separate fields, either or both of which may be set. Loading, showed and finish start false, and
 * the button statuses start at 0. Each getter and setter touches one field only, with no checks.
 */
package com.fensatec.proxy.application.bean;

import unnamed.AdConfig.AdCachePosition;
import unnamed.AdConfig.AdPosition;
import unnamed.AdConfig.AdSource;
import unnamed.AdConfig.AdType;
import unnamed.AdmobAdLoaderHolder.AdmobAdLoader;
import com.google.android.gms.ads.nativead.NativeAd;
import unnamed.NativeAdLoader;

public class MyNativeAd {
    /**
     * Cache position key for this slot.
     */
    private AdCachePosition adCachePosition;
    private String adId;
    /**
     * Null until a loaded native ad is stored with the setter.
     */
    private NativeAd adMobNativeAd;
    private AdPosition adPosition;
    private AdSource adSource;
    private AdType adType;
    /**
     * Two independent loader references; setting one does not clear the other.
     */
    private AdmobAdLoader admobAdloader;
    private NativeAdLoader nativeAdLoader;
    /**
     * The three flags start false and change only through their setters.
     */
    private boolean isLoading = false;
    private boolean isShowed = false;
    private boolean finish = false;
    /**
     * Both statuses start at 0 here, not at the 2 and 0 defaults that AdsInfo and PositionAdsInfo
     * use.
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

    public NativeAd getAdMobNativeAd() {
        return this.adMobNativeAd;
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

    public AdmobAdLoader getAdmobAdloader() {
        return this.admobAdloader;
    }

    public int getCloseButtonStatus() {
        return this.closeButtonStatus;
    }

    public NativeAdLoader getNativeAdLoader() {
        return this.nativeAdLoader;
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

    public void setAdMobNativeAd(NativeAd adMobNativeAd) {
        this.adMobNativeAd = adMobNativeAd;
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

    public void setAdmobAdloader(AdmobAdLoader admobAdloader) {
        this.admobAdloader = admobAdloader;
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

    public void setNativeAdLoader(NativeAdLoader nativeAdLoader) {
        this.nativeAdLoader = nativeAdLoader;
    }

    public void setShowed(boolean showed) {
        this.isShowed = showed;
    }
}
