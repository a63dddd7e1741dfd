package org.fourthline.cling.support.model.item;

import org.fourthline.cling.support.model.DIDLObject;

/**
 * Stand-in for Cling's Item (org.fourthline.cling): a DIDL item (object.item).
 */
public class Item extends DIDLObject {

    public Item(String id, String parentID, String title, String creator) {
        super(id, parentID, title, creator);
    }
}
