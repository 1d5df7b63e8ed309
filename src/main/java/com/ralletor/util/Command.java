package com.ralletor.util;

/** Command pattern. This interface will be implemented
  * by all specialized Command implementations.
  *
  */

public interface Command {
    /** This method will be called by the
      * execute method or an Invoker
      */
    public void execute();
}
