package com.ralletor.afw.comm;

/**
 * Listener interface for ConnectorError events.
 *
 */
public interface ConnectorErrorListener {

  /**
   * address is whatever the connector passes; ErrorHandlingConnector passes an int boxed as
   * Integer.
   */
  void onConnectorReadWriteError(Connector c, Object address, String error);
  void onConnectorReadWriteOK(Connector c, Object address);
  
  /**
   * Called when an unexpected error occurs in a connector implementation.
   * @param c the connector
   * @param e the exception
   */
  void onConnectorError(Connector c, Exception e);
}
