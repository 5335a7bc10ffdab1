/*
 * Builds short, nearly unique names from an optional seed, optionally the host name, and the
 * milliseconds elapsed since a fixed epoch. The elapsed time is written as base-64 digits. Two
 * calls on the same host within the same millisecond with the same seed produce the same name.
 */
package org.galvirio.ccs.utilities.tracers;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Utilities to generate almost unique IDs and names.
 *
 * Use almostUniqueAgentName to generate an agent name without having to set up a unique agent name for every agent!
 *
 */
public class Names {

    /**
     * Computed once at class load from a fixed calendar day in the JVM's default time zone, so its
     * value depends on that zone.
     */
    public static final long LSST_EPOCH = new GregorianCalendar(2014, Calendar.FEBRUARY, 1).getTimeInMillis();

    public static String almostUniqueAgentName(String seed) {
        // A null seed adds no prefix and no separator.
        String startName = seed != null ? seed + "_" : "";

        String systemName;
        try {
            systemName = InetAddress.getLocalHost().getHostName();
        }
        catch (UnknownHostException e) {
            systemName = "?";
        }

        // The elapsed milliseconds make up the part that varies between calls.
        String timeString = toBase64String(simpleTimestamp());

        return String.format("%s%s_%s", startName, systemName, timeString);
    }

    public static String almostUniqueAgentName() {
        return almostUniqueAgentName(null);
    }

    public static String almostUniqueLocalName(String seed) {
        String startName = seed != null ? seed + "_" : "";

        String timeString = toBase64String(simpleTimestamp());

        return String.format("%s%s", startName, timeString);
    }

    // milliseconds elapsed since LSST_EPOCH
    public static long simpleTimestamp() {
        long timeStamp = System.currentTimeMillis();

        return timeStamp - LSST_EPOCH;
    }

    /**
     * Divides repeatedly by 64 and prepends each remainder's digit, most significant first. For
     * 130, the remainder 2 gives 'C' and the quotient 2 gives 'C', so the result is "CC". Zero
     * skips the loop and gives an empty string, and a negative value gets a leading '-'.
     */
    public static String toBase64String(long val) {
        StringBuffer stb = new StringBuffer();

        boolean negative = val < 0;
        if (negative) {
            val = -val;
        }

        while (val > 0) {
            int modulo = (int) (val % 64);
            stb.insert(0, base64code.charAt(modulo));
            val /= 64;
        }

        return negative ? "-" + stb.toString() : stb.toString();
    }

    /**
     * The 64 digit characters, where each character's index is its digit value.
     */
    private static final String base64code = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_=";

} // class
