/*
 * Read-only pair of strings exposing a status message's origin and text.
 */
package org.galvirio.ccs.utilities.scripting2;

public interface ScriptingStatusBusMessage {
    public String getOrigin();
    public String getMessage();
}
