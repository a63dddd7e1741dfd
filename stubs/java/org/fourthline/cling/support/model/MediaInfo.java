package org.fourthline.cling.support.model;

import java.util.Map;

/**
 * Stand-in for Cling's MediaInfo (org.fourthline.cling): GetMediaInfo's result.
 */
public class MediaInfo {

    private final String currentURI;
    private final String currentURIMetaData;

    /**
     * Only CurrentURI and CurrentURIMetaData are read. Cling's MediaInfo also takes the track
     * count, duration, next URI and medium fields.
     */
    public MediaInfo(Map<String, Object> args) {
        currentURI = (String) args.get("CurrentURI");
        currentURIMetaData = (String) args.get("CurrentURIMetaData");
    }

    public String getCurrentURI() {
        return currentURI;
    }

    public String getCurrentURIMetaData() {
        return currentURIMetaData;
    }
}
