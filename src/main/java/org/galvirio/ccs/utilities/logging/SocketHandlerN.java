/*
 * Socket handler that sends a record only when the standard level and filter test and this
 * handler's own IsLoggableDelegate both accept it.
 */
package org.galvirio.ccs.utilities.logging;

import java.io.IOException;
import java.util.logging.LogRecord;
import java.util.logging.SocketHandler;

/**
 * Use this handler instead of SocketHandler. It provides extra functionality.
 *
 */
@Deprecated
public class SocketHandlerN extends SocketHandler {

    public SocketHandlerN() throws IOException {
        super();
    }

    public SocketHandlerN(String host, int port) throws IOException {
        super(host, port);
    }
    /**
     * Field initializers run after super(...) returns, so the delegate is created only once the
     * socket connection has succeeded.
     */
    protected IsLoggableDelegate isLoggableDelegate = new IsLoggableDelegate();

    @Override
    public boolean isLoggable(LogRecord record) {
        if (!super.isLoggable(record)) {
            return false;
        } else if (!isLoggableDelegate.isLoggable(record)) {
            return false;
        }
        return true;
    }
}
