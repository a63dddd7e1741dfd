/*
 * Event payload carrying a list of album ContentItems; the list reference is stored and returned
 * as given.
 */
package com.calneza.dlna.event;

import com.calneza.dlna.dmp.ContentItem;

import java.util.List;

public class MusicAlbumSearchResult {

    private final List<ContentItem> musicAlbumList;

    public MusicAlbumSearchResult(List<ContentItem> musicAlbumList) {
        this.musicAlbumList = musicAlbumList;
    }

    public List<ContentItem> getMusicAlbumList() {
        return musicAlbumList;
    }
}
