/*
 * Settings and counters for one ad position: counts and limits for clicks and shows, a show time
 * flag, button statuses, the ad id and type, and a canShow switch. The initialisers give the
 * starting values, for example 0 shows out of a limit of 100 and canShow true. The accessors read
 * and write single fields with no bounds checks, so a count can pass its limit unless the caller
 * checks it.
 */
package com.fensatec.proxy.application.bean;

public class PositionAdsInfo {
    /**
     * Default 2, the same as the AdsInfo default.
     */
    private int adButtonStatus = 2;
    /**
     * Click and show counts start at 0 against limits of 100 each.
     */
    private int adsClickTimes = 0;
    private int adsClickTimesLimit = 100;
    private String adsId;
    private int adsPosition;
    /**
     * A long starting at 0; the setter stores any value given.
     */
    private long adsShowTimeFlag = 0;
    private int adsShowTimes = 0;
    private int adsShowTimesLimit = 100;
    private int adsType;
    /**
     * Starts true, so a position can show until something sets it false.
     */
    private boolean canShow = true;
    private int closeButtonStatus = 0;
    /**
     * Defaults 0 both for this and for closeButtonStatus.
     */
    private int isShow = 0;

    public int getAdButtonStatus() {
        return this.adButtonStatus;
    }

    public int getAdsClickTimes() {
        return this.adsClickTimes;
    }

    public int getAdsClickTimesLimit() {
        return this.adsClickTimesLimit;
    }

    public String getAdsId() {
        return this.adsId;
    }

    public int getAdsPosition() {
        return this.adsPosition;
    }

    public long getAdsShowTimeFlag() {
        return this.adsShowTimeFlag;
    }

    public int getAdsShowTimes() {
        return this.adsShowTimes;
    }

    public int getAdsShowTimesLimit() {
        return this.adsShowTimesLimit;
    }

    public int getAdsType() {
        return this.adsType;
    }

    public int getCloseButtonStatus() {
        return this.closeButtonStatus;
    }

    public int getIsShow() {
        return this.isShow;
    }

    public boolean isCanShow() {
        return this.canShow;
    }

    public void setAdButtonStatus(int adButtonStatus) {
        this.adButtonStatus = adButtonStatus;
    }

    public void setAdsClickTimes(int adsClickTimes) {
        this.adsClickTimes = adsClickTimes;
    }

    public void setAdsClickTimesLimit(int adsClickTimesLimit) {
        this.adsClickTimesLimit = adsClickTimesLimit;
    }

    public void setAdsId(String adsId) {
        this.adsId = adsId;
    }

    public void setAdsPosition(int adsPosition) {
        this.adsPosition = adsPosition;
    }

    public void setAdsShowTimeFlag(long adsShowTimeFlag) {
        this.adsShowTimeFlag = adsShowTimeFlag;
    }

    public void setAdsShowTimes(int adsShowTimes) {
        this.adsShowTimes = adsShowTimes;
    }

    public void setAdsShowTimesLimit(int adsShowTimesLimit) {
        this.adsShowTimesLimit = adsShowTimesLimit;
    }

    public void setAdsType(int adsType) {
        this.adsType = adsType;
    }

    public void setCanShow(boolean canShow) {
        this.canShow = canShow;
    }

    public void setCloseButtonStatus(int closeButtonStatus) {
        this.closeButtonStatus = closeButtonStatus;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }
}
