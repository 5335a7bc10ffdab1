package org.galvirio.ccs.utilities.scripting;

/**
 * This class represents response from the Scripting subsystem. 
 */
public interface ScriptingCommandResponse {
    /**
     * The result comes back as a String, so callers parse any structured value themselves.
     */
    String getResult();
}
