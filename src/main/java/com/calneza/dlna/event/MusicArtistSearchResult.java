/*
 * Event payload carrying a list of artist ContentItems; the same list reference is stored and
 * returned unchanged.
 */
package com.calneza.dlna.event;

import com.calneza.dlna.dmp.ContentItem;

import java.util.List;

public class MusicArtistSearchResult {

    private final List<ContentItem> musicArtistList;

    public MusicArtistSearchResult(List<ContentItem> musicArtistList) {
        this.musicArtistList = musicArtistList;
    }

    public List<ContentItem> getMusicArtistList() {
        return musicArtistList;
    }
}
