package com.ralletor.afw.action.command;

/**
 * Interface for using the Command design pattern.
 *
 */
public interface Command {

  /**
   * Run the command.
   */
  void execute();
}
