package org.fourthline.cling.support.renderingcontrol.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;

/**
 * Stand-in for Cling's SetVolume callback (org.fourthline.cling): RenderingControl SetVolume, channel Master, 0..100, instance 0.
 */
public abstract class SetVolume extends ActionCallback {

    public SetVolume(Service service, long newVolume) {
        super(new ActionInvocation(service, "SetVolume"));
        actionInvocation.setInput("InstanceID", "0");
        actionInvocation.setInput("Channel", "Master");
        actionInvocation.setInput("DesiredVolume", String.valueOf(newVolume));
    }

    @Override
    public void success(ActionInvocation invocation) {
    }
}
