package org.galvirio.ccs.utilities.scripting;

/**
 * Custom Exception to be thrown by sub-system to report that command was rejected
 */
public class ScriptingCommandNotAcceptedException extends Throwable {
    
}
