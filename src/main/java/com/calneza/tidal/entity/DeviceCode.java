/*
 * Holds the reply to the device-authorization request. Only the device code, which
 * TidalApi.authToken needs, and the full verification URI can be read from outside.
 */
package com.calneza.tidal.entity;

public class DeviceCode {
    private String deviceCode;
    private String userCode;
    private String verificationUri;
    private String verificationUriComplete;
    private int expiresIn;
    private int interval;

    public String getDeviceCode() {
        return deviceCode;
    }

    public String getVerificationUriComplete() {
        return verificationUriComplete;
    }
}
