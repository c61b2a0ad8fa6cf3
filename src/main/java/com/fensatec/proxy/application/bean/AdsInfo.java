package com.fensatec.proxy.application.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Ad configuration entry deserialised by fastjson, where each property but id is read from a JSON
 * key with an sl_ prefix. Field initialisers act as defaults: a key absent from the JSON leaves
 * the initial value, such as 5 clicks and 1000 shows. The getters and setters only read and write
 * the fields, and toString prints every field for logging.
 */
public class AdsInfo {
    /**
     * Default 2 when the JSON has no sl_adButtonStatus key.
     */
    @JSONField(name = "sl_adButtonStatus")
    private int adButtonStatus = 2;
    @JSONField(name = "sl_adsId")
    private String adsId;
    @JSONField(name = "sl_adsName")
    private String adsName;
    @JSONField(name = "sl_adsPosition")
    private int adsPosition;
    @JSONField(name = "sl_adsPrice")
    private double adsPrice;
    /**
     * Default of one request when the key is absent.
     */
    @JSONField(name = "sl_adsRequestNum")
    private int adsRequestNum = 1;
    @JSONField(name = "sl_adsType")
    private int adsType;
    @JSONField(name = "sl_appId")
    private String appId;
    /**
     * Default 0 when sl_closeButtonStatus is missing.
     */
    @JSONField(name = "sl_closeButtonStatus")
    private int closeButtonStatus = 0;
    /**
     * No JSONField name here, so fastjson matches this property by its own name, "id", not by an
     * sl_ key.
     */
    private String id;
    @JSONField(name = "sl_isShow")
    private int isShow;
    /**
     * Defaults of 5 clicks and 1000 shows stand when the JSON lacks these keys.
     */
    @JSONField(name = "sl_maxClickNum")
    private int maxClickNum = 5;
    @JSONField(name = "sl_maxShowNum")
    private int maxShowNum = 1000;

    public int getAdButtonStatus() {
        return this.adButtonStatus;
    }

    public String getAdsId() {
        return this.adsId;
    }

    public String getAdsName() {
        return this.adsName;
    }

    public int getAdsPosition() {
        return this.adsPosition;
    }

    public double getAdsPrice() {
        return this.adsPrice;
    }

    public int getAdsRequestNum() {
        return this.adsRequestNum;
    }

    public int getAdsType() {
        return this.adsType;
    }

    public String getAppId() {
        return this.appId;
    }

    public int getCloseButtonStatus() {
        return this.closeButtonStatus;
    }

    public String getId() {
        return this.id;
    }

    public int getIsShow() {
        return this.isShow;
    }

    public int getMaxClickNum() {
        return this.maxClickNum;
    }

    public int getMaxShowNum() {
        return this.maxShowNum;
    }

    public void setAdButtonStatus(int adButtonStatus) {
        this.adButtonStatus = adButtonStatus;
    }

    public void setAdsId(String adsId) {
        this.adsId = adsId;
    }

    public void setAdsName(String adsName) {
        this.adsName = adsName;
    }

    public void setAdsPosition(int adsPosition) {
        this.adsPosition = adsPosition;
    }

    public void setAdsPrice(double adsPrice) {
        this.adsPrice = adsPrice;
    }

    public void setAdsRequestNum(int adsRequestNum) {
        this.adsRequestNum = adsRequestNum;
    }

    public void setAdsType(int adsType) {
        this.adsType = adsType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCloseButtonStatus(int closeButtonStatus) {
        this.closeButtonStatus = closeButtonStatus;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public void setMaxClickNum(int maxClickNum) {
        this.maxClickNum = maxClickNum;
    }

    public void setMaxShowNum(int maxShowNum) {
        this.maxShowNum = maxShowNum;
    }

    @Override
    public String toString() {
        // Lists all thirteen fields in a fixed order, quoting the string ones.
        return "AdsInfo{id='" + this.id + '\'' + ", appId='" + this.appId + '\'' + ", adsPosition=" + this.adsPosition + ", adsName='" + this.adsName + '\'' + ", adsId='" + this.adsId + '\'' + ", adsPrice=" + this.adsPrice + ", adsRequestNum=" + this.adsRequestNum + ", isShow=" + this.isShow + ", adButtonStatus=" + this.adButtonStatus + ", closeButtonStatus=" + this.closeButtonStatus + ", adsType=" + this.adsType + ", maxClickNum=" + this.maxClickNum + ", maxShowNum=" + this.maxShowNum + '}';
    }
}
