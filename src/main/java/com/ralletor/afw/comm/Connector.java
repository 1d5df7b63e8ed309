package com.ralletor.afw.comm;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.plugin.Plugin;
import com.ralletor.afw.plugin.PluginException;

import java.util.ArrayList;

/**
 * 
 * A generic Connector for use by the PluginManager
 *
 */
public abstract class Connector implements Plugin {

  private Logger logger = Logger.getInstanceFor(this);
  
  private ArrayList<ConnectorListener> listeners;
  private boolean isConnected;
  
  public void onLoad() throws PluginException {
    // no-op
  }

  public void onUnload() throws PluginException {
    // no-op
  }
  
  /**
   * The list is created on the first add. Duplicates are kept, so a listener added twice is
   * notified twice.
   */
  public void addConnectorListener(ConnectorListener listenerToAdd) {
    if (listeners == null)
      listeners = new ArrayList<ConnectorListener>();
    listeners.add(listenerToAdd);
  }

  public void removeConnectorListener(ConnectorListener listenerToRemove) {
    if (listeners != null)
      listeners.remove(listenerToRemove);
  }
  
  protected void notifyListeners(boolean onConnect) {
    if (listeners == null)
      return;
    // Iterates a copy because a listener may remove itself while being notified, as
    // ConnectionHandler.onDisconnect does.
    ArrayList<ConnectorListener> cpy = (ArrayList<ConnectorListener>)listeners.clone();
    for (int i=0;i<cpy.size();i++) {
      ConnectorListener l = cpy.get(i);
      	if (onConnect)
      		l.onConnect(this);
        else
          l.onDisconnect(this);
    }

  }
  
  /**
   * Sets the connected flag and notifies any listeners when during setting the value 
   * it changes.
   * @param b
   */
  protected void setConnected(boolean b) {
    // Listeners hear only about changes: setConnected(false) on a connector that is already
    // disconnected notifies nobody.
    boolean old = isConnected;
    isConnected = b;
    if (old != b) {
      // value has changed => notify listeners
      notifyListeners(b);
    }
  }
  
  public boolean isConnected() {
    return isConnected;
  }
  
  /**
   * The ID of the Connector. Once specific connector plugin usually had the same
   * ID (how else can you get it?)
   * @return The ID.
   */
  public abstract String getID();

  /**
   * Tells this connection apart from others of the same connector type, e.g. by its remote
   * address. Null when the connector has no such ID.
   */
  public String getConnectionID() {
    return null;
  }
  
  /**
   * Connect to a certain device or server.
   * @param connectionString The connection string.
   * @throws ConnectionException if the connection cannot be established.
   */
  public abstract void connect(String connectionString) throws ConnectionException;
  
  /**
   * Disconnect from the connected device/server
   */
  public abstract void disconnect() throws ConnectionException;
  
  /**
   * Send a message to the connected device/server.
   * @param data The CommunicationData
   */
  public abstract void send(CommunicationData data) throws ConnectionException;
  
  /**
   * Receive a message from the device/server.
   * @return The CommunicationData if a message is available. Null otherwise.
   * @throws ConnectionException If the connection is down. 
   */
  public abstract CommunicationData receive() throws ConnectionException;

  protected Logger getLogger() {
    return logger;
  }
}
