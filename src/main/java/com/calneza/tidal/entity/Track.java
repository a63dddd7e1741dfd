/*
 * Holds a track from an album's track list, with its length and artist. The API fills the listed
 * fields, and the stream address is added afterwards through setSourceUrl before the track is
 * played.
 */
package com.calneza.tidal.entity;

public class Track {
    private int id;
    private String title;
    /**
     * In seconds.
     */
    private int duration;
    private Artist artist;
    /**
     * The stream address, set locally from the track's TrackUrl.
     */
    private String sourceUrl;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getDuration() {
        return duration;
    }

    public Artist getArtist() {
        return artist;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }
}
