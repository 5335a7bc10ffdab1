package org.galvirio.ccs.utilities.scripting;

/**
 * Custom exception to be thrown in case of a response for a commands has not received
 * for a specified timeout period. 
 */
public class ScriptingTimeoutException extends Throwable {

}
