/*
 * Plain holder for a disable flag and a string of country values; both start as false and null
 * until the setters are called.
 */
package com.fensatec.proxy.application.bean;

public class DisableInfo {
    private boolean disable;
    private String disableCountries;

    public String getDisableCountries() {
        return this.disableCountries;
    }

    public boolean isDisable() {
        return this.disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public void setDisableCountries(String disableCountries) {
        this.disableCountries = disableCountries;
    }
}
