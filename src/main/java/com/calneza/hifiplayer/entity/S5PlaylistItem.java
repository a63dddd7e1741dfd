package com.calneza.hifiplayer.entity;

/**
 * One entry of a playlist sent to the S5: duration in seconds, artist, title and play URL. Two
 * entries are equal by title and play URL; the collected flag is not stored, the helpers set it.
 */
public class S5PlaylistItem {

    private String duration;
    private String artist;
    private String title;
    private String playUrl;
    private transient boolean collected;

    public S5PlaylistItem() {
    }

    public S5PlaylistItem(String duration, String artist, String title, String playUrl) {
        this.duration = duration;
        this.artist = artist;
        this.title = title;
        this.playUrl = playUrl;
    }

    public String getDuration() {
        return duration;
    }

    public String getArtist() {
        return artist;
    }

    public String getTitle() {
        return title;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof S5PlaylistItem)) {
            return false;
        }
        S5PlaylistItem other = (S5PlaylistItem) o;
        return (title == null ? other.title == null : title.equals(other.title))
                && (playUrl == null ? other.playUrl == null : playUrl.equals(other.playUrl));
    }

    @Override
    public int hashCode() {
        return 31 * (title == null ? 0 : title.hashCode()) + (playUrl == null ? 0 : playUrl.hashCode());
    }
}
