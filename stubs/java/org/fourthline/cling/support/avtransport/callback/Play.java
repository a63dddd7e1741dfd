package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

/**
 * Stand-in for Cling's Play callback (org.fourthline.cling): AVTransport Play, instance 0.
 */
public abstract class Play extends ActionCallback {

    public Play(Service service) {
        super(new ActionInvocation(service, "Play"));
        // InstanceID as a string, not Cling's UnsignedIntegerFourBytes(0).
        actionInvocation.setInput("InstanceID", "0");
        actionInvocation.setInput("Speed", "1");
    }

    @Override
    public void success(ActionInvocation invocation) {
    }
}
