package org.fourthline.cling.model.message;

/**
 * Stand-in for Cling's UpnpResponse (org.fourthline.cling): the transport response of a failed
 * action. The in-process network has no transport, so callbacks get null for it.
 */
public class UpnpResponse {

    private final int statusCode;

    public UpnpResponse(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
