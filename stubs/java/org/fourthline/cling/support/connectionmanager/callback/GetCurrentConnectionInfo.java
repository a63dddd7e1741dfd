package org.fourthline.cling.support.connectionmanager.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.model.ConnectionInfo;

/**
 * Stand-in for Cling's GetCurrentConnectionInfo callback (org.fourthline.cling):
 * ConnectionManager GetCurrentConnectionInfo for one connection, then received(ConnectionInfo).
 */
public abstract class GetCurrentConnectionInfo extends ActionCallback {

    private final int connectionID;

    protected GetCurrentConnectionInfo(Service service, ControlPoint controlPoint, int connectionID) {
        super(new ActionInvocation(service, "GetCurrentConnectionInfo"), controlPoint);
        this.connectionID = connectionID;
        actionInvocation.setInput("ConnectionID", String.valueOf(connectionID));
    }

    /**
     * Passes the raw output map on without catching parse errors; Cling's version catches them and
     * calls failure instead.
     */
    @Override
    public void success(ActionInvocation invocation) {
        received(invocation, new ConnectionInfo(connectionID, invocation.getOutputMap()));
    }

    public abstract void received(ActionInvocation actionInvocation, ConnectionInfo connectionInfo);
}
