package com.calneza.tidal.api;

import java.util.List;

/**
 * A page of a Tidal list: the items and where they sit in the whole list.
 */
public class ListResponse<T> {
    private int limit;
    private int offset;
    private int totalNumberOfItems;
    private List<T> items;

    public List<T> getItems() {
        return items;
    }
}
