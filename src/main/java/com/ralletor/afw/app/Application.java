package com.ralletor.afw.app;

import com.ralletor.afw.plugin.Plugin;

/**
 * A generic application interface.
 *
 */
public interface Application extends Plugin {

  /**
   * Init the application.
   * @throws ApplicationException if something went wrong
   */
  void init() throws ApplicationException;
  
  /**
   * Shutdown the application, return to state at init.
   * @throws ApplicationException  If something went wrong.
   */
  void reset() throws ApplicationException;
  
  /**
   * Start the application.
   * @throws ApplicationException if something went wrong
   */
  void start() throws ApplicationException;
  
  /**
   * Shutdown the application.
   * @throws ApplicationException if something went wrong
   */
  void shutdown() throws ApplicationException, VetoException;
}
