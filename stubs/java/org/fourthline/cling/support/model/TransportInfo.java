package org.fourthline.cling.support.model;

import java.util.Map;

/**
 * Stand-in for Cling's TransportInfo (org.fourthline.cling): GetTransportInfo's result.
 */
public class TransportInfo {

    private final TransportState currentTransportState;

    public TransportInfo(Map<String, Object> args) {
        // An unknown or missing state throws here, because Enum.valueOf rejects it and a missing
        // one becomes "null". Cling maps unknown values to TransportState.CUSTOM.
        currentTransportState = TransportState.valueOf(String.valueOf(args.get("CurrentTransportState")));
    }

    public TransportState getCurrentTransportState() {
        return currentTransportState;
    }
}
