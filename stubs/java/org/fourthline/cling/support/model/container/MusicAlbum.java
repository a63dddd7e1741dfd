package org.fourthline.cling.support.model.container;

import org.fourthline.cling.support.model.PersonWithRole;

import java.net.URI;

/**
 * Stand-in for Cling's MusicAlbum (org.fourthline.cling): object.container.album.musicAlbum.
 */
public class MusicAlbum extends Album {

    public MusicAlbum(String id, String parentID, String title, String creator, Integer childCount) {
        super(id, parentID, title, creator, childCount);
    }

    public PersonWithRole getFirstArtist() {
        return getFirstPropertyValue(Property.UPNP.ARTIST.class);
    }

    public String getFirstGenre() {
        return getFirstPropertyValue(Property.UPNP.GENRE.class);
    }

    public URI getFirstAlbumArtURI() {
        return getFirstPropertyValue(Property.UPNP.ALBUM_ART_URI.class);
    }
}
