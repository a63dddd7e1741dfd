/*
 * Holds the session id, user id and country code of a Tidal session. TidalApi.login and
 * TidalApi.sessions return it, and the setters let the values be filled in and changed locally.
 */
package com.calneza.tidal.entity;

public class Session {
    private String sessionId;
    private String userId;
    private String countryCode;

    public Session() {
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
