/*
 * Asks a ContentDirectory service for the direct children of one object, sorted ascending by
 * dc:title, and turns the returned DIDL containers and items into one ContentItem list. Subclasses
 * supply onStart, onSuccessful and onFailure, and may override the empty onComplete hook. Cling
 * status updates call onStart on LOADING and onComplete on OK or NO_CONTENT. Failures call
 * onFailure and then onComplete. The service given to the constructor is kept so that each
 * ContentItem is built with it.
 */
package com.calneza.dlna.dms;

import com.calneza.dlna.dmp.ContentItem;

import java.util.ArrayList;
import java.util.List;

import org.fourthline.cling.model.action.ActionException;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.ErrorCode;
import org.fourthline.cling.support.contentdirectory.callback.Browse;
import org.fourthline.cling.support.model.BrowseFlag;
import org.fourthline.cling.support.model.DIDLContent;
import org.fourthline.cling.support.model.SortCriterion;
import org.fourthline.cling.support.model.container.Container;
import org.fourthline.cling.support.model.item.Item;

public abstract class ChildrenBrowse extends Browse {

    private Service mService;

    public ChildrenBrowse(Service service, String objectID) {
        // Starts at index 0 and leaves the count null for the Browse superclass to handle.
        this(service, objectID, 0, null);
    }

    public ChildrenBrowse(Service service, String objectID, long index, Long length) {
        // The "*" filter asks for all properties, and SortCriterion(true, ...) sorts ascending by
        // title.
        super(service, objectID, BrowseFlag.DIRECT_CHILDREN, "*", index, length, new SortCriterion(true, "dc:title"));
        mService = service;
    }

    public abstract void onSuccessful(List<ContentItem> contentItems);

    public abstract void onFailure(String msg);

    public abstract void onStart();

    public void onComplete() {
    }

    @Override
    public void received(ActionInvocation actionInvocation, DIDLContent didl) {

        // Containers are added before items, so the list holds all containers in server order and
        // then all items. An empty DIDL gives an empty list.
        List<ContentItem> contentItemList = new ArrayList<>();
        try {
            List<Container> containerList = didl.getContainers();
            if (containerList != null && !containerList.isEmpty()) {
                for (Container container : containerList) {
                    contentItemList.add(new ContentItem(container, mService));
                }
            }

            List<Item> itemList = didl.getItems();
            if (itemList != null && !itemList.isEmpty()) {
                for (Item item : itemList) {
                    contentItemList.add(new ContentItem(item, mService));
                }
            }
        } catch (Exception ex) {
            // A conversion error is recorded on the invocation and sent through failure(), so
            // onFailure and onComplete run, and onSuccessful does not.
            actionInvocation.setFailure(new ActionException(ErrorCode.ACTION_FAILED, "Can't create list childs: " + ex, ex));
            failure(actionInvocation, null);
            return;
        }

        // Reached only when every container and item converted without throwing.
        onSuccessful(contentItemList);
    }

    @Override
    public void updateStatus(Status status) {
        if (status == Status.LOADING) {
            onStart();
        } else if (status == Status.OK || status == Status.NO_CONTENT) {
            onComplete();
        }
    }

    /**
     * Also reached from received with a null response, where the message comes from the failure
     * recorded on the invocation.
     */
    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        onFailure(defaultMsg);
        onComplete();
    }
}
