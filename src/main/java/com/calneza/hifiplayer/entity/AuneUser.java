package com.calneza.hifiplayer.entity;

/**
 * The signed-in account as the login answer gives it; stored with its token.
 */
public class AuneUser {
    private String uid;
    private String name;
    private String phone;

    public String getUid() {
        return uid;
    }
}
