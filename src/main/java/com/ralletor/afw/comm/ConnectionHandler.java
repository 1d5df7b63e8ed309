package com.ralletor.afw.comm;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.plugin.Plugin;
import com.ralletor.afw.plugin.PluginException;
import com.ralletor.afw.plugin.PluginManager;
import com.ralletor.util.Assert;

import java.util.ArrayList;

/**
 * Central point for loading and unloading plugins of the Connector type.
 *
 */
public class ConnectionHandler implements ConnectorListener {

  private ArrayList<Connector> connectors;
  /**
   * One handler exists until resetInstance; getInstance creates it on first use.
   */
  private static ConnectionHandler instance;
  private Logger log;
  
  private ConnectionHandler() {
    log = Logger.getInstanceFor(ConnectionHandler.class);
    connectors = new ArrayList<Connector>();
  }
  
  public static ConnectionHandler getInstance() {
    if (instance == null) 
      instance = new ConnectionHandler();
    return instance;
  }
  
  /**
   * Use this method to reset the ConnectionHandler to a state as it should be at startup.
   */
  public static void resetInstance() {
    // Disconnects every tracked connector before dropping the instance, so the next getInstance
    // starts with an empty list.
    if (instance != null)
      instance.cleanUp();
    instance = null;
    System.out.println("ConnectionHandler.resetInstance() done.");
  }
  
  void cleanUp() {
    unloadAll();
    connectors = new ArrayList<Connector>();
  }
  
  /**
   * Create a default connector.
   * @return the instance of the connector.
   * @throws ConnectionException If the connector cannot be loaded or is not found in the classpath.
   */
  public Connector createDefaultConnector() throws ConnectionException {
    return createConnector(null);
  }
  
  /**
   * Creates the connector, if the PluginManager has something registered for this connector.
   * @param id The ID of the plugin. Use 'null' for the default implementation.
   * @return the plugin
   * @throws ConnectionException if the plugin cannot be found or loaded.
   */
  public Connector createConnector(String id) throws ConnectionException {
    // The plugin key is "COM" for the default connector and "COM_<id>" otherwise; id "TCP" gives
    // "COM_TCP".
    String pluginKey = "COM";
    if (id != null) {
      pluginKey += "_" +id;
    }
    
    // Ask the classmanager if we must load a connector. If not, this
    // method will return null.
    String path = PluginManager.getInstance().getPluginClassName(pluginKey);
    if (path != null) {
      // Create an instance of the connector or break trying...
      Plugin p = null;
      try {
        p = PluginManager.createPluginInstance(path);
        if (p instanceof Connector) {
          Connector c = (Connector)p;
          // Registering as listener is how the handler learns of connections. A connector is
          // tracked only after it reports onConnect.
          c.addConnectorListener(this);
          return c;
        } else {
          throw new ConnectionException("Connector " + id + " (path " + path + ") does not extend com.ralletor.afw.comm.Connector! This is an invalid connector.");
        }
      } catch (ClassNotFoundException cnfe) {
        throw new ConnectionException("Connector class not found in classpath (" + path + ")");
      } catch (PluginException pe) {
        throw new ConnectionException("Error loading connector plugin : " + pe.getMessage());
      }
    } else {
      log.debug("Cannot create connector of id '" + id + "'. No such connector-plugin registered (search key = '" + pluginKey + "')");
      // A null id asks for the default connector, hence the separate message.
      if (id == null)
        throw new ConnectionException("There is no default connector registered.");
      else
        throw new ConnectionException("Connector " + id + " is not registered.");
    }
  }
  
  /**
   * Disconnects from all connected Connectors and unloads them.
   */
  public void unloadAll() {
    // once a disconnect is called, and no error happens, the connector should call 
    // this.onDisconnect(con). That would modify the connectors, so we must make a clone.
    // The clone is a new ArrayList with the same data (i.e. the data is not cloned)
    ArrayList<Connector> cpy = (ArrayList<Connector>)connectors.clone(); // see above
    // for development reasons, we are nasty and try to disconnect all connectors we have
    // instantiated so far
    int nrFailed = 0;
    // Iterates the copy because each successful disconnect calls onDisconnect, which removes that
    // connector from connectors.
    for (int i=0;i<cpy.size();i++) {
      Connector c = cpy.get(i);
      try {
        c.disconnect();
      } catch (ConnectionException ex) {
        nrFailed++;
      }
    }
    // After the loop, only connectors whose disconnect threw are still in connectors, so their
    // count is compared with nrFailed.
    Assert.assertTrue(nrFailed == connectors.size(),
        "Hmmm, number of failed disconnections seems to be incorrect.");
  }
  
  /////////////////////////// ConnectorListener impl /////////////////////
  
  public void onConnect(Connector con) {
    // No duplicate check: a connector reporting onConnect twice is listed twice.
    connectors.add(con);
  }

  public void onDisconnect(Connector con) {
    connectors.remove(con);
    // Stops listening, so a later reconnect of the same connector is no longer tracked by this
    // handler.
    con.removeConnectorListener(this);
  }

}
