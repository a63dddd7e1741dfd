/*
 * Int play-state codes that the callbacks put in a message's arg1.
 */
package com.calneza.dlna.dmc;

public class DMCPlayState {

    public static final int PLAY_STATE_STOP = 0;
    public static final int PLAY_STATE_PLAYING = 1;
    public static final int PLAY_STATE_PAUSE = 2;

}
