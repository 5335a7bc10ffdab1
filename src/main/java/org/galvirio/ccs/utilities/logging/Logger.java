package org.galvirio.ccs.utilities.logging;

import java.util.logging.LogManager;

/**
 * A logger whose first use loads the logging configuration through {@link LogPropertiesLoader}.
 */
public class Logger extends java.util.logging.Logger {

    protected Logger(String name) {
        super(name, null);
    }

    /**
     * Makes sure the logging configuration is loaded, then gives the logger of that name.
     *
     * @param name the logger's name
     * @return the logger
     */
    public static synchronized Logger getLogger(String name) {
        // Called first for its effect of loading the configuration.
        LogPropertiesLoader.getSystemLoaderLogManager();
        LogManager manager = LogManager.getLogManager();
        Logger logger = new Logger(name);
        // addLogger is false when the name is already registered. That logger is returned, and the
        // cast fails if it is not of this class.
        return manager.addLogger(logger) ? logger : (Logger) manager.getLogger(name);
    }
}
