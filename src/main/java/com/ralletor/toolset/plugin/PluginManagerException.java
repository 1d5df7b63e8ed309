package com.ralletor.toolset.plugin;

/**
 * Checked exception; each constructor passes its message and/or cause straight to Exception and
 * adds no state.
 */
public class PluginManagerException extends Exception {

  /**
   * Creates a new instance of PluginManagerException.
   */
  public PluginManagerException() {
    super();
  }

  /**
   * Creates a new instance of PluginManagerException.
   * @param arg0
   */
  public PluginManagerException(String arg0) {
    super(arg0);
  }

  /**
   * Creates a new instance of PluginManagerException.
   * @param arg0
   * @param arg1
   */
  public PluginManagerException(String arg0, Throwable arg1) {
    super(arg0, arg1);
  }

  /**
   * Creates a new instance of PluginManagerException.
   * @param arg0
   */
  public PluginManagerException(Throwable arg0) {
    super(arg0);
  }

}
