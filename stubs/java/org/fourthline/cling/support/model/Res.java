package org.fourthline.cling.support.model;

/**
 * Stand-in for Cling's Res (org.fourthline.cling): a resource of a DIDL object, its URL and
 * duration (H:MM:SS.mmm).
 */
public class Res {

    private final String protocolInfo;
    private final String duration;
    private final String value;

    public Res(String protocolInfo, String duration, String value) {
        this.protocolInfo = protocolInfo;
        this.duration = duration;
        this.value = value;
    }

    public String getProtocolInfo() {
        return protocolInfo;
    }

    public String getDuration() {
        return duration;
    }

    public String getValue() {
        return value;
    }
}
