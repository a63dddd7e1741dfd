package org.fourthline.cling.support.model.container;

/**
 * Stand-in for Cling's Album (org.fourthline.cling): object.container.album.
 */
public class Album extends Container {

    public Album(String id, String parentID, String title, String creator, Integer childCount) {
        super(id, parentID, title, creator, childCount);
    }

    public String getDate() {
        return getFirstPropertyValue(Property.DC.DATE.class);
    }
}
