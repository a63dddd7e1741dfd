/*
 * Handles the reply to a connection manager's current-connection-info query by only writing to the
 * error log. On success it logs the connection ID and status; on failure it logs a fixed "failed"
 * line. Nothing is passed back to the caller.
 */
package com.calneza.dlna.dmc;

import android.util.Log;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.connectionmanager.callback.GetCurrentConnectionInfo;
import org.fourthline.cling.support.model.ConnectionInfo;

public class CurrentConnectionInfoCallback extends GetCurrentConnectionInfo{

    private String TAG =  "CurrentConnectionInfoCallback";

    public CurrentConnectionInfoCallback(Service service, ControlPoint controlPoint, int connectionID) {
        super(service, controlPoint, connectionID);
    }

    @Override
    public void failure(ActionInvocation actionInvocation, UpnpResponse operation, String defaultMsg){

        Log.e(TAG,"failed");

    }

    @Override
    public void received(ActionInvocation actionInvocation, ConnectionInfo connectionInfo) {

        // Both values are logged at error level, and concatenating an empty string turns each into
        // text.
        Log.e(TAG,connectionInfo.getConnectionID()+"");
        Log.e(TAG,connectionInfo.getConnectionStatus()+"");

    }
}
