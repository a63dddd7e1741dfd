package org.fourthline.cling.support.model;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stand-in for Cling's ProtocolInfos (org.fourthline.cling): the protocol infos of a
 * GetProtocolInfo answer, e.g. http-get:*:audio/flac:*.
 */
public class ProtocolInfos extends ArrayList<String> {

    public ProtocolInfos(String csv) {
        if (csv != null && csv.length() > 0) {
            addAll(Arrays.asList(csv.split(",")));
        }
    }
}
