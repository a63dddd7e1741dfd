package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.model.MediaInfo;

/**
 * Stand-in for Cling's GetMediaInfo callback (org.fourthline.cling): AVTransport GetMediaInfo, instance 0, then received(MediaInfo).
 */
public abstract class GetMediaInfo extends ActionCallback {

    public GetMediaInfo(Service service) {
        super(new ActionInvocation(service, "GetMediaInfo"));
        actionInvocation.setInput("InstanceID", "0");
    }

    @Override
    public void success(ActionInvocation invocation) {
        received(invocation, new MediaInfo(invocation.getOutputMap()));
    }

    public abstract void received(ActionInvocation actionInvocation, MediaInfo mediaInfo);
}
