/*
 * Checks the number-to-string conversion at its edges and the shape of the generated names.
 */
package org.galvirio.ccs.utilities.tracers;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NamesTest {

    @Test
    public void testNames() {
        // Zero gives an empty string, and -64 gives 64's digits behind a minus.
        assertEquals("", Names.toBase64String(0));
        assertEquals("=", Names.toBase64String(63));
        assertEquals("BA", Names.toBase64String(64));
        assertEquals("-BA", Names.toBase64String(-64));
        String time = "[A-Za-z0-9_=]+";
        assertTrue(Names.almostUniqueLocalName("seed").matches("seed_" + time));
        // A null seed drops the prefix and its underscore.
        assertTrue(Names.almostUniqueLocalName(null).matches(time));
        assertTrue(Names.almostUniqueAgentName("seed").matches("seed_.+_" + time));
        assertTrue(Names.almostUniqueAgentName().matches("(?!null_).+_" + time));
    }
}
