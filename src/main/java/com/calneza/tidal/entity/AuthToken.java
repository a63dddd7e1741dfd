package com.calneza.tidal.entity;

import com.google.gson.annotations.SerializedName;

public class AuthToken {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("token_type")
    private String tokenType;
    @SerializedName("expires_in")
    private int expiresIn;
    /**
     * When the token was issued: now for a fresh one, the saved time for a stored one.
     */
    private transient long startTime = System.currentTimeMillis();

    /**
     * True while the token is still valid, i.e. before startTime + expiresIn seconds.
     */
    public boolean isExpires() {
        return System.currentTimeMillis() < startTime + expiresIn * 1000L;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
