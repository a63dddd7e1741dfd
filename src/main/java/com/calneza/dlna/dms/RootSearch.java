/*
 * Searches the whole tree from root object "0" for objects whose upnp:class derives from the given
 * class, asks for just one result, and reports the parent ID of the first container found. Status
 * and failure callbacks follow the same pattern: onStart on LOADING, onComplete on OK or
 * NO_CONTENT, and onFailure followed by onComplete on error.
 */
package com.calneza.dlna.dms;

import java.util.List;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.contentdirectory.callback.Search;
import org.fourthline.cling.support.model.DIDLContent;
import org.fourthline.cling.support.model.SortCriterion;
import org.fourthline.cling.support.model.container.Container;

public abstract class RootSearch extends Search {

    public RootSearch(Service service, String clazz) {
        // For clazz "object.container.album.musicAlbum" the criteria becomes upnp:class
        // derivedfrom "object.container.album.musicAlbum", with start 0 and count 1.
        super(service, "0", "upnp:class derivedfrom \"" + clazz + "\"", "*",
                0, 1L, new SortCriterion(true, "dc:title"));
    }

    public abstract void onSuccessful(String containerId);

    public abstract void onFailure(String msg);

    public abstract void onStart();

    public void onComplete() {
    }


    /**
     * Overwritten on every received call.
     */
    private String containerId;

    @Override
    public void received(ActionInvocation actionInvocation, DIDLContent didl) {

        List<Container> containers = didl.getContainers();
        // With no containers, callers get "" rather than null.
        if (containers.isEmpty()) {
            containerId = "";
        } else {
            Container container = containers.get(0);
            containerId = container.getParentID();
        }
        onSuccessful(containerId);
    }

    @Override
    public void updateStatus(Status status) {
        if (status == Status.LOADING) {
            onStart();
        } else if (status == Status.OK || status == Status.NO_CONTENT) {
            onComplete();
        }
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        onFailure(defaultMsg);
        onComplete();
    }
}
