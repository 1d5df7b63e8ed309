package com.ralletor.afw.comm;

import com.ralletor.util.Assert;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * 
 * A connector for sending a receiving TextMessage-s on a TCP/IP socket connection.<br>
 * <br>
 * In the connect string, the address and the port number must be provided : <b>host:port</b>.
 * (Example : "localhost:5020")<br>
 * <br>
 * In the CommunicationData, the command is to be provided. An optional parameter is 
 * possible. NO DATA will result in an exception.
 *
 */
public class TextSocketConnector extends Connector {

  public final static String TEXT_SOCKET_CONNECTOR_ID = "TextSocketConnector";

  protected Socket connection;
  protected String connectionString;
  protected BufferedReader inputReader;
  protected PrintWriter outputWriter;
  
  public TextSocketConnector() {
    super();
  }
  
  public String getID() {
    return TEXT_SOCKET_CONNECTOR_ID;
  }
  
  /**
   * Connect to a certain host and port.
   * @param connectionString a String with format "hostname:port"
   */
  public void connect(String connectionString) throws ConnectionException {
    // Blank input is a caller error and throws IllegalArgumentException, not ConnectionException.
    if (connectionString == null || connectionString.trim().length() == 0) {
      throw new IllegalArgumentException("No or empty connectionstring is not allowed.");
    } else {
      // Splits at the first colon: "localhost:5020" gives host "localhost" and port 5020.
      int index = connectionString.indexOf(':');
      if (index == -1) {
        throw new ConnectionException("Invalid connectionstring format (" + connectionString + ")! Should be: hostname:port.");
      }
      String host = connectionString.substring(0,index);
      int port = 0;
      try {
        port = Integer.parseInt(connectionString.substring(index+1));
      } catch (NumberFormatException nfe) {
        throw new ConnectionException("Invalid port value. Only a numeric value is allowed.");
      }
      
      if (host.length() == 0)
        throw new ConnectionException("No hostname.");
      // Zero and negative ports are rejected here.
      if (port <= 0)
        throw new ConnectionException("Invalid port number.");

      try {
        connection = new Socket(host,port);
        // Stored only after the socket opens, so the disconnect log messages name the address in
        // use.
        this.connectionString = connectionString;
        inputReader = new BufferedReader(
        new InputStreamReader(connection.getInputStream()));
        outputWriter = new PrintWriter(connection.getOutputStream());
        // Set last, so onConnect listeners find the reader and writer ready.
        setConnected(true);
      } catch (IOException ioe) {
        getLogger().debug("Connection to " + connectionString + " FAILED : " + ioe.getMessage());
        // Try to close the old connection attempt
        try {
          // Releases whatever was opened before the failure and resets the connected state.
          disconnect();
        } catch (ConnectionException ce) {
          getLogger().error("Could not close the connection after an erroneous connect!");
        }
        throw new ConnectionException("Failed to connect to " + connectionString + " : " + ioe.getMessage());
      }
    }
  }
  
  /**
   * Does nothing, and notifies nobody, when there is no connection.
   */
  public void disconnect() throws ConnectionException {
    if (connection != null) {
      try {
        connection.close();
      } catch (IOException ioe) {
        getLogger().debug("Disconnecting from " + connectionString + " FAILED: " + ioe.getMessage());
      } finally {
        // Finally might not be the best because it assumes that an
        // exception means failure of closing.
        if (inputReader != null) {
          try {
            inputReader.close();
          } catch (IOException ioe) {
            getLogger().debug("Error while closing.");
          }
          inputReader = null;
        }
        
        if (outputWriter != null) {
          outputWriter.close();
          outputWriter = null;
        }
        
        // Cleared in finally, so the connector counts as disconnected and listeners get
        // onDisconnect even when closing failed.
        connection = null;
        setConnected(false);
      }
    }
    
  }
  
  /**
   * Sending a command and optional params to the Socket.
   * @param data The data object
   */
  public void send(CommunicationData data) throws ConnectionException {
    if (connection == null) {
      throw new ConnectionException("No connection");
    } else {
      Assert.assertTrue(outputWriter != null,
        "No writer available.");

      StringBuffer sb = new StringBuffer();
      // Command and param are joined without a separator: "SET" and "5" give "SET5".
      sb.append(data.getCommand()); // has possibly an inherent NewLine
      if (data.getParam() != null) {
        sb.append(data.getParam());
      }
      
      sendToSocket(sb.toString());
    }
  }
  
  protected void sendToSocket(String txt) throws ConnectionException {
    // println ends the line with the platform line separator, and flush sends it at once.
    outputWriter.println(txt);
    outputWriter.flush();
    if (outputWriter.checkError()) {
      throw new ConnectionException("Failed to send message to " + connectionString);
    }
  }
  
  /**
   * @return CommunicationData the data that was received.
   * @throws ConnectionException If connection is broken.
   */
  public CommunicationData receive() throws ConnectionException {
    if (connection == null) {
      throw new ConnectionException("No connection");
    } else {
      try {
        Assert.assertTrue(inputReader != null,
          "No input stream reader found.");
        String data = receiveFromSocket();
        // null means the stream has ended.
        if (data == null) {
          return null;
        }
        // Remove terminating newline
        if (data.endsWith("\n")) {
          data = data.substring(0,data.length()-1);
        }
        return new CommunicationData(data,null);
      } catch (ConnectionException ce) {
        getLogger().debug("   ERROR: " + ce.getMessage());
        throw new ConnectionException(ce.getMessage());
      }
    }
  }
  
  protected String receiveFromSocket() throws ConnectionException {
    try {
      // readLine returns the line without its terminator, or null at end of stream. Any failure is
      // rethrown as a ConnectionException.
      return inputReader.readLine();
    } catch (Exception e) {
      throw new ConnectionException("Failed to receive message: " + e.getMessage());
    }
  }
}
