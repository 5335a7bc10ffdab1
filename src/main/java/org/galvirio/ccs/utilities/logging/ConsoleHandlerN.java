/*
 * Console handler that publishes a record only when the standard level and filter test and a
 * shared IsLoggableDelegate both accept it.
 */
package org.galvirio.ccs.utilities.logging;

import java.util.logging.ConsoleHandler;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;

/**
 * Use this handler instead of ConsoleHandler. It provides extra functionality.
 */
@Deprecated
public class ConsoleHandlerN extends ConsoleHandler {

    /**
     * Static, so all instances share one delegate.
     */
    protected static final IsLoggableDelegate isLoggableDelegate = new IsLoggableDelegate();

    @Override
    public boolean isLoggable(LogRecord record) {
        if (!super.isLoggable(record)) {
            return false;
        } else if (!isLoggableDelegate.isLoggable(record)) {
            return false;
        }
        return true;
    }

    public ConsoleHandlerN() {
        // The result is unused; the call only ensures the log manager is created.
        LogManager.getLogManager();
    }
}
