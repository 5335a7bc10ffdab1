package org.galvirio.ccs.utilities.logging;

import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;

/**
 * Keeps a handler to the levels that the logging configuration gives, whatever level code set on
 * a logger at run time.
 */
public class IsLoggableDelegate {

    /**
     * @param record the record
     * @return true when the record's level is at least the configured level of its logger, the
     * nearest dotted parent's, or the root's; true when none is set
     */
    public boolean isLoggable(LogRecord record) {
        LogManager manager = LogManager.getLogManager();
        // A record without a logger name is checked against the root.
        String name = record.getLoggerName() == null ? "" : record.getLoggerName();
        String level = manager.getProperty(name + ".level");
        while (level == null && !name.isEmpty()) {
            // "a.b.c" tries "a.b", then "a", then "", whose ".level" is the root's.
            name = name.substring(0, Math.max(name.lastIndexOf('.'), 0));
            level = manager.getProperty(name + ".level");
        }
        // Level.parse throws IllegalArgumentException for level text it does not know.
        return level == null || record.getLevel().intValue() >= Level.parse(level.trim()).intValue();
    }
}
