/*
 * Checks how checkForFile expands the %L, %A and %W tokens in a log file pattern. When they are
 * unset, they fall back to the handler tokens %h and %u; with the workdir, logdir and application
 * name properties set, they take those values. The directories the patterns name are expected to
 * exist afterwards.
 */
package org.galvirio.ccs.utilities.logging;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LogPropertiesLoaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void testCheckForFile() throws Exception {
        LogPropertiesLoader loader = new LogPropertiesLoader();
        // unset, the defaults keep %h and %u for the file handler
        assertEquals("%h/%u.log", loader.checkForFile("%L/%A.log"));
        assertEquals("%h/ccs%u.log", loader.checkForFile("%W%A.log"));

        String tmp = folder.getRoot().getPath();
        // The properties point into the temporary folder, so the rule removes whatever directories
        // checkForFile creates.
        System.setProperty("org.galvirio.ccs.workdir", tmp + "/work");
        System.setProperty("org.galvirio.ccs.logdir", tmp + "/logs");
        System.setProperty("org.galvirio.ccs.application.name", "app");
        try {
            assertEquals(tmp + "/logs/app.log", loader.checkForFile("%L/%A.log"));
            assertEquals(tmp + "/work/x/app.log", loader.checkForFile("%W/x/%A.log"));
        } finally {
            // These are cleared in finally, so later tests see the defaults even when an assertion
            // above fails.
            System.clearProperty("org.galvirio.ccs.workdir");
            System.clearProperty("org.galvirio.ccs.logdir");
            System.clearProperty("org.galvirio.ccs.application.name");
        }
        // Nothing in the test creates these, so they must come from the checkForFile calls.
        assertTrue(new File(tmp, "logs").isDirectory());
        assertTrue(new File(tmp, "work/x").isDirectory());
    }
}
