/*
 * Event payload carrying a list of genre ContentItems; the list reference is kept and returned as
 * given.
 */
package com.calneza.dlna.event;

import com.calneza.dlna.dmp.ContentItem;

import java.util.List;

public class MusicGenreSearchResult {

    private final List<ContentItem> musicGenreList;

    public MusicGenreSearchResult(List<ContentItem> musicGenreList) {
        this.musicGenreList = musicGenreList;
    }

    public List<ContentItem> getMusicGenreList() {
        return musicGenreList;
    }
}
