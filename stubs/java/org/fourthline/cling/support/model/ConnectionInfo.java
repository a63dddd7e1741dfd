package org.fourthline.cling.support.model;

import java.util.Map;

/**
 * Stand-in for Cling's ConnectionInfo (org.fourthline.cling): GetCurrentConnectionInfo's result.
 */
public class ConnectionInfo {

    private final int connectionID;
    private final String connectionStatus;

    public ConnectionInfo(int connectionID, Map<String, Object> args) {
        this.connectionID = connectionID;
        // Only the Status output is kept, as a plain string. Cling's ConnectionInfo also holds the
        // RcsID, AVTransportID, protocol info, peer and direction, and gives the status as its own
        // Status enum.
        this.connectionStatus = (String) args.get("Status");
    }

    public int getConnectionID() {
        return connectionID;
    }

    public String getConnectionStatus() {
        return connectionStatus;
    }
}
