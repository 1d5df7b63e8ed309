package com.ralletor.afw.app;

/**
 * An exception thrown by an application when someone
 * or something tries to request a shutdown of the application and
 * application is unwilling to comply at the moment.
 *
 */
public class VetoException extends Exception {

  public VetoException() {
    super();
  }
  
  /**
   * s describes why the shutdown was refused.
   */
  public VetoException(String s) {
    super(s);
  }
}
