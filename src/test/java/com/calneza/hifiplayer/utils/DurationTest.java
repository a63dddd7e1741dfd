/*
 * Checks Utils' duration conversions: 0:03:25.000 is 205 seconds, a string without an hour field
 * yields 0, and a non-numeric value passes through unchanged.
 */
package com.calneza.hifiplayer.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DurationTest {

    @Test
    public void durationsTurnIntoSecondsAndBack() {
        assertEquals("0:03:25", Utils.parseDuration("0:03:25.000"));
        assertEquals(205, Utils.formatTimeToSeconds("0:03:25.000"));
        assertEquals(0, Utils.formatTimeToSeconds("03:25"));
        assertEquals("01:02:05", Utils.formatProgressToTime(3725));
        assertEquals("00:03:25", Utils.formatSecondsToTime("205"));
        assertEquals("NOT_IMPLEMENTED", Utils.formatSecondsToTime("NOT_IMPLEMENTED"));
    }
}
