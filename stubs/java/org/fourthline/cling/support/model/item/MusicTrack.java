package org.fourthline.cling.support.model.item;

import org.fourthline.cling.support.model.PersonWithRole;

/**
 * Stand-in for Cling's MusicTrack (org.fourthline.cling): object.item.audioItem.musicTrack.
 */
public class MusicTrack extends Item {

    public MusicTrack(String id, String parentID, String title, String creator) {
        super(id, parentID, title, creator);
    }

    public PersonWithRole getFirstArtist() {
        return getFirstPropertyValue(Property.UPNP.ARTIST.class);
    }
}
