package org.fourthline.cling.support.model.container;

import java.net.URI;

/**
 * Stand-in for Cling's MusicArtist (org.fourthline.cling): object.container.person.musicArtist.
 */
public class MusicArtist extends PersonContainer {

    public MusicArtist(String id, String parentID, String title, String creator, Integer childCount) {
        super(id, parentID, title, creator, childCount);
    }

    public String getFirstGenre() {
        return getFirstPropertyValue(Property.UPNP.GENRE.class);
    }

    public URI getArtistDiscographyURI() {
        return getFirstPropertyValue(Property.UPNP.ARTIST_DISCO_URI.class);
    }
}
