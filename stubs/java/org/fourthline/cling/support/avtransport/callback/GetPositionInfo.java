package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.model.PositionInfo;

/**
 * Stand-in for Cling's GetPositionInfo callback (org.fourthline.cling): AVTransport GetPositionInfo, instance 0, then received(PositionInfo).
 */
public abstract class GetPositionInfo extends ActionCallback {

    public GetPositionInfo(Service service) {
        super(new ActionInvocation(service, "GetPositionInfo"));
        actionInvocation.setInput("InstanceID", "0");
    }

    @Override
    public void success(ActionInvocation invocation) {
        received(invocation, new PositionInfo(invocation.getOutputMap()));
    }

    public abstract void received(ActionInvocation actionInvocation, PositionInfo positionInfo);
}
