package org.fourthline.cling.support.model;

import java.util.Map;

/**
 * Stand-in for Cling's PositionInfo (org.fourthline.cling): GetPositionInfo's result. Unlike
 * Cling's, it also carries the transport state, which the S5 sends as an extra output argument
 * CurrentTransportState.
 */
public class PositionInfo {

    private final String trackDuration;
    private final String trackMetaData;
    private final String trackURI;
    private final String relTime;
    private final TransportState currentTransportState;

    public PositionInfo(Map<String, Object> args) {
        trackDuration = (String) args.get("TrackDuration");
        trackMetaData = (String) args.get("TrackMetaData");
        trackURI = (String) args.get("TrackURI");
        relTime = (String) args.get("RelTime");
        Object state = args.get("CurrentTransportState");
        currentTransportState = state == null ? TransportState.STOPPED : TransportState.valueOf(state.toString());
    }

    public String getTrackDuration() {
        return trackDuration;
    }

    public String getTrackMetaData() {
        return trackMetaData;
    }

    public String getTrackURI() {
        return trackURI;
    }

    public String getRelTime() {
        return relTime;
    }

    public TransportState getCurrentTransportState() {
        return currentTransportState;
    }
}
