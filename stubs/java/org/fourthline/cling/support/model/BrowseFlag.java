package org.fourthline.cling.support.model;

/**
 * Stand-in for Cling's BrowseFlag (org.fourthline.cling).
 */
public enum BrowseFlag {

    METADATA("BrowseMetadata"),
    DIRECT_CHILDREN("BrowseDirectChildren");

    private final String protocolString;

    BrowseFlag(String protocolString) {
        this.protocolString = protocolString;
    }

    @Override
    public String toString() {
        return protocolString;
    }
}
