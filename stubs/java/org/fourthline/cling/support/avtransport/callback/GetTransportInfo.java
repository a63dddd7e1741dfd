package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.model.TransportInfo;

/**
 * Stand-in for Cling's GetTransportInfo callback (org.fourthline.cling): AVTransport GetTransportInfo, instance 0, then received(TransportInfo).
 */
public abstract class GetTransportInfo extends ActionCallback {

    public GetTransportInfo(Service service) {
        super(new ActionInvocation(service, "GetTransportInfo"));
        actionInvocation.setInput("InstanceID", "0");
    }

    @Override
    public void success(ActionInvocation invocation) {
        received(invocation, new TransportInfo(invocation.getOutputMap()));
    }

    public abstract void received(ActionInvocation actionInvocation, TransportInfo transportInfo);
}
