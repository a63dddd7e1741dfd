/*
 * Conversions between "H:MM:SS" time text and whole seconds, a calendar year from a millisecond
 * timestamp, and a contact check that accepts any of three formats via the core utilities.
 */
package com.calneza.hifiplayer.utils;

import java.util.Calendar;

public class Utils {
    private static final String DOT_REGEX = "\\.";
    private static final String DOT = ".";
    /**
     * Matches an optional hours field, then minutes, seconds and a one-to-three digit fraction,
     * e.g. "1:02:03.500" or "02:03.5".
     */
    private static final String DURATION_REGEX = "(\\d{1,2}:)?\\d{1,2}:\\d{1,2}" + DOT + "\\d{1,3}";

    /**
     * Strips the fraction from a matching duration, so "1:02:03.500" becomes "1:02:03"; input that
     * does not match is returned as is.
     */
    public static String parseDuration(String duration) {
        if (!duration.matches(DURATION_REGEX)) {
            return duration;
        }
        return duration.split(DOT_REGEX)[0];
    }

    public static boolean isContact(String contact) {
        return com.calneza.core.utils.Utils.isQQ(contact) || com.calneza.core.utils.Utils.isEmail(contact) || com.calneza.core.utils.Utils.isPhone(contact);
    }

    /**
     * Needs all three fields after stripping, so "1:02:03.500" gives 3723, while "02:03.5" leaves
     * "02:03" and returns 0.
     */
    public static int formatTimeToSeconds(String time) {
        String s = parseDuration(time);
        if (!s.matches("\\d{1,2}:\\d{1,2}:\\d{1,2}")) {
            return 0;
        }
        String[] times = s.split(":");
        int hours = Integer.parseInt(times[0]);
        int minutes = Integer.parseInt(times[1]);
        int seconds = Integer.parseInt(times[2]);
        return hours * 3600 + minutes * 60 + seconds;
    }

    /**
     * Non-numeric input, including an empty string, is returned unchanged instead of failing.
     */
    public static String formatSecondsToTime(String seconds) {
        try {
            int progress = Integer.parseInt(seconds);
            return formatProgressToTime(progress);
        } catch (Exception e) {
            return seconds;
        }
    }

    /**
     * Splits the seconds into fields, e.g. 3725 gives "01:02:05"; hours above 99 simply print with
     * more digits.
     */
    public static String formatProgressToTime(int progress) {
        int hours = progress / 3600;
        int minutes = (progress % 3600) / 60;
        int seconds = (progress % 3600) % 60;
        return String.format("%s:%s:%s", toTwoDigits(hours), toTwoDigits(minutes), toTwoDigits(seconds));
    }

    private static String toTwoDigits(int i) {
        return i > 9 ? String.valueOf(i) : ("0" + i);
    }

    /**
     * The string is parsed as epoch milliseconds, and the year is read in the device's default
     * time zone and locale calendar.
     */
    public static int formatYear(String timestampsStr) {
        long timestamps = Long.parseLong(timestampsStr);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timestamps);
        return c.get(Calendar.YEAR);
    }
}
