/*
 * Checks that StreamHandlerN filters records by the levels in the logging configuration, not by
 * the level set on the logger at run time.
 */
package org.galvirio.ccs.utilities.logging;

import java.io.ByteArrayOutputStream;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Formatter;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StreamHandlerNTest {

    @Test
    public void testKeepsToConfiguredLevels() {
        Logger logger = Logger.getLogger("org.galvirio.ccs.test.handler");
        logger.setUseParentHandlers(false);
        // With the logger at ALL, only the handler's own check can drop the fine record.
        logger.setLevel(Level.ALL);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamHandlerN handler = new StreamHandlerN(out, new Formatter() {
            @Override
            public String format(LogRecord record) {
                return record.getMessage() + ";";
            }
        });
        handler.setLevel(Level.ALL);
        logger.addHandler(handler);
        // org.galvirio.ccs.level is INFO, whatever level the logger has now; .level is WARNING
        logger.fine("fine");
        logger.info("info");
        // "other" has no level of its own, so the root WARNING applies and this INFO record is
        // expected to be dropped.
        LogRecord other = new LogRecord(Level.INFO, "other");
        other.setLoggerName("other");
        handler.publish(other);
        handler.flush();
        // The logger is shared, so the handler is removed to keep it out of other tests.
        logger.removeHandler(handler);
        assertEquals("info;", out.toString());
    }
}
