package org.galvirio.ccs.utilities.tracers;

/**
 * Trace messages, written so that a call can stand in an assert.
 */
public class Tracer {

    /**
     * Prints the message.
     *
     * @param message the message
     * @return true
     */
    public static boolean trace(String message) {
        // Always true, so "assert Tracer.trace(...)" never fails and prints only when assertions
        // are enabled.
        System.out.println(message);
        return true;
    }
}
