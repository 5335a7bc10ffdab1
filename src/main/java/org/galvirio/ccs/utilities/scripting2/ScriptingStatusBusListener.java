/*
 * Single-method callback that takes a ScriptingStatusBusMessage, so a lambda can implement it.
 */
package org.galvirio.ccs.utilities.scripting2;

public interface ScriptingStatusBusListener {
    void onStatusBusMessage(ScriptingStatusBusMessage message);
}
