/*
 * Callbacks receiving each command's result and progress messages from SSHClientConnector.
 */
package com.ralletor.afw.comm;

public interface SSHClientConnectorListener {

    public void receivedData(String readData);
    
    public void logData(String readData);
    
}
