/*
 * Track record from the catalogue responses, written as a plain bean with getters and setters and
 * no Parcelable support. The two title getters fall back to each other when one is empty, as in
 * Catalogue. Every other getter returns its field unchanged.
 */
package com.calneza.kuke.entity;

import android.text.TextUtils;

public class Track{
    private String trackId;
    private String catalogueId;
    private String workId;
    private String catlabelId;
    private String trackTitle;

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    /**
     * These fields are declared after the trackId accessors but belong to the same record. Their
     * order has no effect, because Track is never written to a parcel.
     */
    private String trackCTitle;
    private String timing;
    private String isrc;
    private String discNo;
    private String trackNo;
    private String kbps192;
    private String kbps320;
    private String sourceUrl;

    public String getCatalogueId() {
        return catalogueId;
    }

    public void setCatalogueId(String catalogueId) {
        this.catalogueId = catalogueId;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getCatlabelId() {
        return catlabelId;
    }

    public void setCatlabelId(String catlabelId) {
        this.catlabelId = catlabelId;
    }

    /**
     * Returns trackCTitle when trackTitle is null or empty. Example: trackTitle "" and trackCTitle
     * "A" gives "A". When both are set, trackTitle wins.
     */
    public String getTrackTitle() {
        if (TextUtils.isEmpty(trackTitle)) {
            return trackCTitle;
        }
        return trackTitle;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    /**
     * Reverses the preference of getTrackTitle, so both getters return the same value when only
     * one title is set.
     */
    public String getTrackCTitle() {
        if (TextUtils.isEmpty(trackCTitle)) {
            return trackTitle;
        }
        return trackCTitle;
    }

    public void setTrackCTitle(String trackCTitle) {
        this.trackCTitle = trackCTitle;
    }

    public String getTiming() {
        return timing;
    }

    public void setTiming(String timing) {
        this.timing = timing;
    }

    public String getIsrc() {
        return isrc;
    }

    public void setIsrc(String isrc) {
        this.isrc = isrc;
    }

    public String getDiscNo() {
        return discNo;
    }

    public void setDiscNo(String discNo) {
        this.discNo = discNo;
    }

    public String getTrackNo() {
        return trackNo;
    }

    public void setTrackNo(String trackNo) {
        this.trackNo = trackNo;
    }

    public String getKbps192() {
        return kbps192;
    }

    public void setKbps192(String kbps192) {
        this.kbps192 = kbps192;
    }

    public String getKbps320() {
        return kbps320;
    }

    public void setKbps320(String kbps320) {
        this.kbps320 = kbps320;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }
}
