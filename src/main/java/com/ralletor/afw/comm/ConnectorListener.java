package com.ralletor.afw.comm;

/**
 * Listener interface for Connector events.
 *
 */
public interface ConnectorListener {

  /**
   * Called when a connector is connected.
   * @param c
   */
  void onConnect(Connector c);
  
  /**
   * Called when a connector is disconnected.
   * @param c
   */
  void onDisconnect(Connector c);
}
