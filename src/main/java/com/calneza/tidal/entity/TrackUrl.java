/*
 * Holds the reply of TidalApi.getTrackUrl: the stream address and the id of the track it belongs
 * to.
 */
package com.calneza.tidal.entity;

public class TrackUrl {
    private String url;
    private int trackId;
    private String soundQuality;

    public String getUrl() {
        return url;
    }

    public int getTrackId() {
        return trackId;
    }
}
