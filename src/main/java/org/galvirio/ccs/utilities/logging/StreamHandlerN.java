/*
 * Stream handler that writes a record only when the standard level and filter test and this
 * handler's own IsLoggableDelegate both accept it.
 */
package org.galvirio.ccs.utilities.logging;

import java.io.OutputStream;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

/**
 * Use this instead of StreamHandler. It provides extra functionality.
 *
 */
@Deprecated
public class StreamHandlerN extends StreamHandler {

    protected IsLoggableDelegate isLoggableDelegate = new IsLoggableDelegate();

    @Override
    public boolean isLoggable(LogRecord record) {
        // Level and filter are checked first, so the delegate is asked only about records that
        // pass them.
        if (!super.isLoggable(record)) {
            return false;
        } else if (!isLoggableDelegate.isLoggable(record)) {
            return false;
        }
        return true;
    }

    public StreamHandlerN() {
        super();
    }

    public StreamHandlerN(OutputStream out, Formatter formatter) {
        super(out, formatter);
    }
}
