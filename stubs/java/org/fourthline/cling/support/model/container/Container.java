package org.fourthline.cling.support.model.container;

import org.fourthline.cling.support.model.DIDLObject;

/**
 * Stand-in for Cling's Container (org.fourthline.cling): a DIDL container (object.container)
 * and its child count.
 */
public class Container extends DIDLObject {

    protected Integer childCount;

    public Container(String id, String parentID, String title, String creator, Integer childCount) {
        super(id, parentID, title, creator);
        this.childCount = childCount;
    }

    public Integer getChildCount() {
        return childCount;
    }
}
