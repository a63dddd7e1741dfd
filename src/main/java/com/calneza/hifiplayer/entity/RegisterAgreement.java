package com.calneza.hifiplayer.entity;

/**
 * The agreement text from user/reg_agreement.
 */
public class RegisterAgreement {
    private String content;

    public String getContent() {
        return content;
    }
}
