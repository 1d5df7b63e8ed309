package com.ralletor.afw.action;

import com.ralletor.afw.action.command.Command;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Use this class if you want wrap a Command class in an action.
 *
 */
public abstract class CommandMultiLingualAction extends MultiLingualAction {

  protected Command command;
  public CommandMultiLingualAction(String text,Command command) {
    super(text);
    this.command = command;
  }
  
  public CommandMultiLingualAction(String text, Icon icon, Command command) {
    super(text, icon);
    this.command = command;
  }
  
  /**
   * Final so every subclass runs the wrapped command. The command must be non-null by the time an
   * event arrives.
   */
  public final void actionPerformed(ActionEvent ae) {
    command.execute();
  }
}
