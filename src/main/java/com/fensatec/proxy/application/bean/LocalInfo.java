/*
 * Holds one geo-IP lookup result as a wrapper around a single nested object. The nested object's
 * fields keep the lookup's key spelling, including the underscore in country_code. Every value,
 * even latitude and longitude, is kept as a plain string, and nothing is parsed or checked. Any
 * field stays null when nothing sets it.
 */
package com.fensatec.proxy.application.bean;

/**
 * Where an address is, as the geo-IP lookup answers it.
 */
public class LocalInfo {

    /**
     * Null until setLocalInfoFromMain runs, so a reader must handle a wrapper that was never
     * filled.
     */
    private LocalInfoFromMain localInfoFromMain;

    public LocalInfoFromMain getLocalInfoFromMain() {
        return this.localInfoFromMain;
    }

    public void setLocalInfoFromMain(LocalInfoFromMain localInfoFromMain) {
        this.localInfoFromMain = localInfoFromMain;
    }

    /**
     * The lookup's fields under the service's own names.
     */
    public static class LocalInfoFromMain {

        private String ip;
        /**
         * The underscore is kept both in the field and in its accessors, getCountry_code and
         * setCountry_code, so all three names match the lookup's key.
         */
        private String country_code;
        private String city;
        private String country;
        private String region;
        /**
         * Coordinates stay text; a caller that needs numbers must parse them itself and deal with
         * null or malformed values.
         */
        private String latitude;
        private String longitude;

        public String getIp() {
            return this.ip;
        }

        public String getCountry_code() {
            return this.country_code;
        }

        public String getCity() {
            return this.city;
        }

        public String getCountry() {
            return this.country;
        }

        public String getRegion() {
            return this.region;
        }

        public String getLatitude() {
            return this.latitude;
        }

        public String getLongitude() {
            return this.longitude;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setCountry_code(String country_code) {
            this.country_code = country_code;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }
    }
}
