package com.calneza.kuke.entity;

import java.util.List;

/**
 * An album with its tracks, as catalogue/info returns it.
 */
public class CatalogueInfo extends Catalogue {
    private List<Track> tracks;

    public List<Track> getTracks() {
        return tracks;
    }
}
