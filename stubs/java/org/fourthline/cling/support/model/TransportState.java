package org.fourthline.cling.support.model;

/**
 * Stand-in for Cling's TransportState (org.fourthline.cling).
 */
public enum TransportState {
    STOPPED,
    PLAYING,
    TRANSITIONING,
    PAUSED_PLAYBACK,
    NO_MEDIA_PRESENT
}
