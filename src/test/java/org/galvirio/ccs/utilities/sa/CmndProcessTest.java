/*
 * Tests CmndProcess, which scans each command's arguments from the format given when the command
 * is added and passes the handler the code, a found bitmask and the values. setUp builds a fresh
 * processor with three commands, and every dispatch is recorded in calls. The tests check
 * case-insensitive prefix matching, hex integers, that malformed lines dispatch nothing, the
 * built-in exit and quit, and help.
 */
package org.galvirio.ccs.utilities.sa;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CmndProcessTest {

    private final List<Object[]> calls = new ArrayList<>();
    private CmndProcess proc;

    @Before
    public void setUp() {
        CmndProcess.Lookup colours = new CmndProcess.Lookup(2);
        colours.add("red", 4);
        colours.add("green", 7);
        CmndProcess.Command cmnd = new CmndProcess.Command(3);
        cmnd.add("setcolour", 10, null, "Ki", colours);
        cmnd.add("show", 11, null, "");
        cmnd.add("shout", 12, null, "");
        proc = new CmndProcess();
        proc.add((code, found, args) -> calls.add(new Object[]{code, found, args}), cmnd);
    }

    @Test
    public void testDispatch() {
        // 0x10 is read as 16, and found 3 marks both arguments.
        assertTrue(proc.process("setcolour green 0x10"));
        // "setc" matches only setcolour and RED matches red whatever the case, so found is 1 and
        // the second value null.
        assertTrue(proc.process("setc RED"));
        assertEquals(2, calls.size());
        assertArrayEquals(new Object[]{10, 3, new Object[]{7, 16}}, calls.get(0));
        assertArrayEquals(new Object[]{10, 1, new Object[]{4, null}}, calls.get(1));
    }

    @Test
    public void testRejectedLinesDoNotDispatch() {
        // "sh" matches both show and shout, 5000000000 exceeds the int range, "show now" gives an
        // argument to a command that takes none, and the last line is empty.
        for (String line : new String[]{"bogus", "sh", "setcolour blue", "setcolour gr 5000000000",
                "setcolour", "setcolour red 1 2", "show now", ""}) {
            assertTrue(line, proc.process(line));
        }
        assertEquals(0, calls.size());
    }

    @Test
    public void testExitAndClashingGroup() {
        CmndProcess.Command clash = new CmndProcess.Command(2);
        clash.add("exit", 20, null, "");
        clash.add("he", 21, null, "");
        // The built-ins are expected to win over this group: neither "he" nor "exit" reaches its
        // handler, and exit and QUIT still end processing.
        proc.add((code, found, args) -> calls.add(new Object[]{code}), clash);
        assertTrue(proc.process("he"));
        assertFalse(proc.process("exit"));
        assertFalse(proc.process("QUIT"));
        assertEquals(0, calls.size());
    }

    @Test
    public void testHelpWithSkippedCommand() {
        // help followed by extra words, including a "*", is expected to keep processing.
        assertTrue(proc.process("help * more"));
    }
}
