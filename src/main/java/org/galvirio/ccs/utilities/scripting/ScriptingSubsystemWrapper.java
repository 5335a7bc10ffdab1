/*
 * Declares how callers run a named method on a scripting subsystem, either waiting up to a timeout
 * or getting a Future that later yields the response.
 */
package org.galvirio.ccs.utilities.scripting;

import java.util.concurrent.Future;

/**
 * This class represents a wrapper for a scripting subsystem
 */
public interface ScriptingSubsystemWrapper {

    /**
     * The timeout is in milliseconds, and the declared exception extends Throwable, so a catch of
     * Exception will not catch it.
     */
    public ScriptingCommandResponse invokeSynchronous(int timeOutMs, String methodName, Object... params) throws ScriptingTimeoutException;
    public ScriptingCommandResponse invokeSynchronous(int timeOutMs, String methodName) throws ScriptingTimeoutException;

    
    /**
     * Returns without waiting; the response is read later through the returned Future.
     */
    public Future<ScriptingCommandResponse> invokeAsynchronous(String methodName, Object... params);

    public Future<ScriptingCommandResponse> invokeAsynchronous(String methodName);
    


    
}
