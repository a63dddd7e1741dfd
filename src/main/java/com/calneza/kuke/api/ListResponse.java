package com.calneza.kuke.api;

import java.util.List;

/**
 * A page of a Kuke list: the items sit under "data".
 */
public class ListResponse<T> {
    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
