package org.galvirio.ccs.utilities.logging;

import java.util.Properties;
import java.util.logging.Level;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.galvirio.ccs.bootstrap.BootstrapResourceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TestLoggingDefaults {

    public TestLoggingDefaults() {
    }

    @BeforeClass
    public static void setUpClass() {
    }

    @AfterClass
    public static void tearDownClass() {
    }

    @Before
    public void setUp() {
    }

    @After
    public void tearDown() {
    }

    /**
     * Test of the default levels in logging.properties.
     */
    @Test
    public void testLevelsDefaults() {

        // These defaults come from the bootstrap copy of logging.properties, with the root at
        // WARNING and the org.galvirio.ccs subtree at INFO. Editing that file breaks this test.
        Properties loggingProps = BootstrapResourceUtils.getBootstrapProperties("logging.properties");
        assertTrue(loggingProps.getProperty(".level").equals("WARNING"));
        assertEquals("INFO", loggingProps.getProperty("org.galvirio.ccs.level"));

    }

    /**
     * Test of logger parents and inherited levels.
     */
    @Test
    public void testParentsAndLevels() {

        // The parent must be the configured org.galvirio.ccs logger, skipping intermediate names. The
        // child keeps a null level, so it inherits INFO.
        Logger logger = Logger.getLogger("org.galvirio.ccs.some.logger");
        assertTrue(logger.getParent().getName().equals("org.galvirio.ccs"));
        assertTrue(logger.getLevel() == null);
        assertEquals(Level.INFO, logger.getParent().getLevel());

    }
}
