/*
 * Connector exception whose getMessage and getLocalizedMessage pass the superclass text through
 * MultiLingualManager.translate, so a resource string given as the message is returned in the
 * current language.
 */
package com.ralletor.afw.comm;

import com.ralletor.afw.multilingual.MultiLingualManager;
import com.ralletor.util.NestedException;

/**
 * An exception for use in a Connector instance.
 *
 */
public class ConnectionException extends NestedException {

  public ConnectionException(String s) {
    // The cause is a new Exception carrying the same text, so the cause also holds a message.
    super(s,new Exception(s));
  }
  
  public ConnectionException(Exception e) {
    super(e);
  }
  
  public ConnectionException(String s, Exception e) {
    super(s,e);
  }
  
  public ConnectionException(String s, Throwable e) {
    super(s,new Exception(e));
  }
  
  public String getLocalizedMessage() {
    String m = super.getLocalizedMessage();
    return MultiLingualManager.translate(m);
  }
  
  public String getMessage() {
    String m = super.getMessage();
    return MultiLingualManager.translate(m);
  }
}
