package com.fensatec.proxy.application.bean;

/**
 * The backend's access token and when it expires (milliseconds since the epoch).
 */
public class TokenInfo {

    private String token;
    /**
     * This is epoch-based, so compare it with System.currentTimeMillis(), not with elapsed
     * realtime.
     */
    private long expireTime;

    public String getToken() {
        return this.token;
    }

    public long getExpireTime() {
        return this.expireTime;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
