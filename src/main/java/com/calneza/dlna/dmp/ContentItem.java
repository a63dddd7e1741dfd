package com.calneza.dlna.dmp;

import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.model.container.Container;
import org.fourthline.cling.support.model.item.Item;

/**
 * One row of a browse: a container or an item of the ContentDirectory service it came from. The
 * service is transient, so lists of rows can be written with Gson.
 */
public class ContentItem {

    private Container container;
    private Item item;
    private transient Service service;

    public ContentItem(Container container, Service service) {
        this.container = container;
        this.service = service;
    }

    public ContentItem(Item item, Service service) {
        this.item = item;
        this.service = service;
    }

    public Container getContainer() {
        return container;
    }

    public Item getItem() {
        return item;
    }

    public Service getService() {
        return service;
    }

    public boolean isContainer() {
        return container != null;
    }

    @Override
    public String toString() {
        return isContainer() ? container.getTitle() : item.getTitle();
    }
}
