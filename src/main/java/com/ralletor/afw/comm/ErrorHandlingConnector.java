package com.ralletor.afw.comm;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A connector that notifies its registered ConnectorErrorListeners of successful
 * and failed reads/writes and of connection errors, so that information about the
 * cause and origin of a communication problem does not have to be passed through
 * every call.
 *
 */
public abstract class ErrorHandlingConnector extends Connector {

  /**
   * Copy-on-write, so listeners can be added or removed while a notification runs. Each loop works
   * on a snapshot of the list.
   */
  protected CopyOnWriteArrayList<ConnectorErrorListener> errorlisteners;
  
  protected ErrorHandlingConnector() {
    errorlisteners = new CopyOnWriteArrayList<ConnectorErrorListener>();
  }
  
  public void addErrorListener(ConnectorErrorListener l) {
    errorlisteners.add(l);
  }
  
  public void removeErrorListener(ConnectorErrorListener l) {
    errorlisteners.remove(l);
  }

  /**
   * Removes all registered error listeners.
   */
  public void clearErrorExceededListeners() {
    errorlisteners.clear();
  }
  
  /**
   * The int address reaches listeners boxed as Integer. errorMessage is passed on only for errors.
   */
  protected void notifyReadWriteListeners(boolean error, int address, String errorMessage) {
    for (ConnectorErrorListener l : errorlisteners) {
      if (error) {
        l.onConnectorReadWriteError(this, address, errorMessage);
      } else {
        l.onConnectorReadWriteOK(this, address);
      }
    }
  }
  
  protected void notifyConnectErrorListeners(Exception e) {
    for (ConnectorErrorListener l : errorlisteners) {
      l.onConnectorError(this, e);
    }
  }
}
