/*
 * Plain mutable bean pairing a vcodetoken string with a long exp value, both read and written only
 * through getters and setters.
 */
package com.calneza.hifiplayer.entity;

public class VCode {
    private long exp;
    private String vcodetoken;

    public String getVcodetoken() {
        return vcodetoken;
    }

    public void setVcodetoken(String vcodetoken) {
        this.vcodetoken = vcodetoken;
    }

    public long getExp() {
        return exp;
    }

    public void setExp(long exp) {
        this.exp = exp;
    }
}
