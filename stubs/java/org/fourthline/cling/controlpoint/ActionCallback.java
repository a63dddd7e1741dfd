package org.fourthline.cling.controlpoint;

import org.fourthline.cling.model.action.ActionException;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;

/**
 * Stand-in for Cling's ActionCallback (org.fourthline.cling): run by the control point, it calls
 * the action on the device's service and then success or failure.
 */
public abstract class ActionCallback implements Runnable {

    protected final ActionInvocation actionInvocation;
    protected ControlPoint controlPoint;

    protected ActionCallback(ActionInvocation actionInvocation, ControlPoint controlPoint) {
        this.actionInvocation = actionInvocation;
        this.controlPoint = controlPoint;
    }

    protected ActionCallback(ActionInvocation actionInvocation) {
        this(actionInvocation, null);
    }

    public ActionInvocation getActionInvocation() {
        return actionInvocation;
    }

    public ControlPoint getControlPoint() {
        return controlPoint;
    }

    public void setControlPoint(ControlPoint controlPoint) {
        this.controlPoint = controlPoint;
    }

    @Override
    public void run() {
        // Calls the service's Implementation directly without checking that a control point is
        // set; Cling throws IllegalStateException for a remote service when the callback was not
        // run through a ControlPoint.
        try {
            actionInvocation.setOutput(actionInvocation.getService()
                    .invoke(actionInvocation.getActionName(), actionInvocation.getInput()));
        } catch (ActionException e) {
            actionInvocation.setFailure(e);
        }
        try {
            if (actionInvocation.getFailure() == null) {
                success(actionInvocation);
            } else {
                failure(actionInvocation, null);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    protected void failure(ActionInvocation invocation, UpnpResponse operation) {
        failure(invocation, operation, createDefaultFailureMessage(invocation, operation));
    }

    protected String createDefaultFailureMessage(ActionInvocation invocation, UpnpResponse operation) {
        ActionException exception = invocation.getFailure();
        return "Error: " + (exception != null ? exception.getErrorCode() + " " + exception.getMessage() : "unknown");
    }

    public abstract void success(ActionInvocation invocation);

    public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);
}
