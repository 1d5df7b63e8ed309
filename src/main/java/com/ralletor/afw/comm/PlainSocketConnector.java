package com.ralletor.afw.comm;

import com.ralletor.util.Assert;

/**
 * 
 * A connector for sending a receiving TextMessage-s on a TCP/IP socket connection.<br>
 * <br>
 * In the connect string, the address and the port number must be provided : <b>host:port</b>.
 * (Example : "localhost:5020")<br>
 * <br>
 * In the CommunicationData, the command is to be provided. An optional parameter is 
 * possible. Together they will form a CMD PARAMS NEWLINE.<br>
 * 
 * CommunicationData implementation used : CMD, PARAM
 *
 */
public class PlainSocketConnector extends TextSocketConnector {

  public final static String PLAIN_CONNECTOR_ID = "PlainSocketConnector";
  
  public PlainSocketConnector() {
    super();
  }
  
  public String getID() {
    return PLAIN_CONNECTOR_ID;
  }
  
  /**
   * Unlike the parent class, a space separates command and param. Command "SET" with param 5 is
   * sent as the line "SET 5".
   */
  public void send(CommunicationData data) throws ConnectionException {
    if (connection == null) {
      throw new ConnectionException("No connection");
    } else {
      Assert.assertTrue(outputWriter != null,
        "No writer available.");

      StringBuffer sb = new StringBuffer();
      sb.append(data.getCommand()); // has possibly an inherent NewLine
      if (data.getParam() != null) {
        sb.append(" ");
        sb.append(data.getParam());
      }
      
      sendToSocket(sb.toString());
    }
  }
  
  public CommunicationData receive() throws ConnectionException {
    CommunicationData data = super.receive();
    if (data == null)
      return null;
   
    String commandAndParams = data.getCommand();
    if (commandAndParams == null)
      return null;
    
    String command = null;
    String params = null;
    
    // Splits at the first space only. "SET 5 6" gives command "SET" and params "5 6"; "PING" gives
    // null params; a leading space gives an empty command.
    int index = commandAndParams.indexOf(' ');
    if (index >= 0) {
      command = commandAndParams.substring(0,index);
      params = commandAndParams.substring(index+1);
    } else {
      command = commandAndParams;
    }
    return new CommunicationData(command,params);
  }
}
