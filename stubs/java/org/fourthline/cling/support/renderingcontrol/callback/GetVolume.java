package org.fourthline.cling.support.renderingcontrol.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

/**
 * Stand-in for Cling's GetVolume callback (org.fourthline.cling): RenderingControl GetVolume, instance 0, channel Master, then
 * received(volume 0..100).
 */
public abstract class GetVolume extends ActionCallback {

    public GetVolume(Service service) {
        super(new ActionInvocation(service, "GetVolume"));
        actionInvocation.setInput("InstanceID", "0");
        actionInvocation.setInput("Channel", "Master");
    }

    @Override
    public void success(ActionInvocation invocation) {
        received(invocation, Integer.parseInt(String.valueOf(invocation.getOutput("CurrentVolume"))));
    }

    public abstract void received(ActionInvocation actionInvocation, int currentVolume);
}
