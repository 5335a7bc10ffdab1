/*
 * Tests CmndProc, whose handlers get the command code and a Scanner and read their own arguments
 * with scanArgs. It checks dispatch by full name and by prefix, that rejected lines dispatch
 * nothing while process still returns true, that exit returns false, and the found bitmask and
 * values that scanArgs gives.
 */
package org.galvirio.ccs.utilities.sa;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CmndProcTest {

    @Test
    public void testDispatchAndScanArgs() {
        CmndProc.Lookup colours = new CmndProc.Lookup(2);
        colours.add("red", 4);
        colours.add("green", 7);
        CmndProc.Command cmnd = new CmndProc.Command(2);
        cmnd.add("setcolour", 10, null);
        cmnd.add("show", 11, null);
        List<Object[]> calls = new ArrayList<>();
        CmndProc proc = new CmndProc();
        proc.add((code, scan) -> {
            Object[] args = new Object[2];
            int found = CmndProc.scanArgs(scan, "Ki", args, colours);
            // A negative result means the arguments were rejected, so nothing is recorded;
            // calls.add returns true, so the handler always returns true.
            return found < 0 || calls.add(new Object[]{code, found, args});
        }, cmnd);

        assertTrue(proc.process("setcolour green 12"));
        // The prefix "set" is expected to reach setcolour and "r" to give red, 4, with found 1.
        assertTrue(proc.process("set r"));
        // Each of these lines is expected to record nothing: an unknown name, a prefix shared by
        // setcolour and show, a colour not in the lookup, a missing colour and an extra argument.
        for (String line : new String[]{"bogus", "s", "setcolour blue", "setcolour", "setcolour red 1 2"}) {
            assertTrue(line, proc.process(line));
        }
        assertFalse(proc.process("exit"));
        assertEquals(2, calls.size());
        assertArrayEquals(new Object[]{10, 3, new Object[]{7, 12}}, calls.get(0));
        assertArrayEquals(new Object[]{10, 1, new Object[]{4, null}}, calls.get(1));

        Object[] args = new Object[3];
        // found 5 is bits 1 and 4: the "*" skips the second value, which stays null.
        assertEquals(5, CmndProc.scanArgs(new Scanner("-128 * 2.5"), "bsd", args));
        assertArrayEquals(new Object[]{(byte) -128, null, 2.5}, args);
        // 256 does not fit in a byte, and the result is expected to be -1.
        assertEquals(-1, CmndProc.scanArgs(new Scanner("256"), "B", args));
    }
}
