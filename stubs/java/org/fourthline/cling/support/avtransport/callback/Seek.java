package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

/**
 * Stand-in for Cling's Seek callback (org.fourthline.cling): AVTransport Seek to a time (REL_TIME,
 * H:MM:SS), instance 0.
 */
public abstract class Seek extends ActionCallback {

    public Seek(Service service, String relativeTimeTarget) {
        super(new ActionInvocation(service, "Seek"));
        // InstanceID as the string "0", not Cling's UnsignedIntegerFourBytes(0).
        actionInvocation.setInput("InstanceID", "0");
        actionInvocation.setInput("Unit", "REL_TIME");
        actionInvocation.setInput("Target", relativeTimeTarget);
    }

    @Override
    public void success(ActionInvocation invocation) {
    }
}
