package org.fourthline.cling.support.model.container;

/**
 * Stand-in for Cling's MusicGenre (org.fourthline.cling): object.container.genre.musicGenre.
 */
public class MusicGenre extends Container {

    public MusicGenre(String id, String parentID, String title, String creator, Integer childCount) {
        super(id, parentID, title, creator, childCount);
    }
}
