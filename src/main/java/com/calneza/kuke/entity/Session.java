/*
 * Holds the uid and snid pair that login produces. KukeApiConfig.saveUserAndAccount persists both
 * values, and the request code reads them back from preferences.
 */
package com.calneza.kuke.entity;

public class Session {
    private String uid;
    private String snid;

    public Session() {
    }

    public Session(String uid, String snid) {
        this.uid = uid;
        this.snid = snid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSnid() {
        return snid;
    }

    public void setSnid(String snid) {
        this.snid = snid;
    }
}
