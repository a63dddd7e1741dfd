package org.fourthline.cling.support.contentdirectory.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.model.BrowseFlag;
import org.fourthline.cling.support.model.DIDLContent;
import org.fourthline.cling.support.model.SortCriterion;

/**
 * Stand-in for Cling's Browse callback (org.fourthline.cling): ContentDirectory Browse, then
 * received(DIDLContent) and the status LOADING, then OK or NO_CONTENT.
 */
public abstract class Browse extends ActionCallback {

    public enum Status {
        NO_CONTENT, LOADING, OK
    }

    public Browse(Service service, String objectID, BrowseFlag flag, String filter, long firstResult,
                  Long maxResults, SortCriterion... orderBy) {
        super(new ActionInvocation(service, "Browse"));
        actionInvocation.setInput("ObjectID", objectID);
        actionInvocation.setInput("BrowseFlag", flag.toString());
        actionInvocation.setInput("Filter", filter);
        actionInvocation.setInput("StartingIndex", String.valueOf(firstResult));
        actionInvocation.setInput("RequestedCount", String.valueOf(maxResults == null ? getDefaultMaxResults() : maxResults));
        actionInvocation.setInput("SortCriteria", SortCriterion.toString(orderBy));
    }

    public long getDefaultMaxResults() {
        return 999;
    }

    @Override
    public void run() {
        updateStatus(Status.LOADING);
        super.run();
    }

    @Override
    public void success(ActionInvocation invocation) {
        // Result is taken here as a ready DIDLContent, and NO_CONTENT follows from its container
        // and item count. Cling instead parses the Result XML and sends an empty DIDLContent with
        // NO_CONTENT when NumberReturned is zero or Result is empty.
        DIDLContent didl = (DIDLContent) invocation.getOutput("Result");
        received(invocation, didl);
        updateStatus(didl.getCount() == 0 ? Status.NO_CONTENT : Status.OK);
    }

    public abstract void received(ActionInvocation actionInvocation, DIDLContent didl);

    public abstract void updateStatus(Status status);
}
