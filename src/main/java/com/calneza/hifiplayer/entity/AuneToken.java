/*
 * Holds a token string paired with an AuneUser, as a plain mutable bean read and written through
 * getters and setters.
 */
package com.calneza.hifiplayer.entity;

public class AuneToken {
    private String token;
    private AuneUser user;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public AuneUser getUser() {
        return user;
    }

    public void setUser(AuneUser user) {
        this.user = user;
    }
}
