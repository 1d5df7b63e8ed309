package com.ralletor.afw.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * This action holds the text in the current language and displays the
 * name and description accordingly. 
 * 
 * <br><br>
 * This class can be used to wrap a MultiLingualAction in another MultiLingualAction.
 * I.e. You want to use a MultiLingualAction (which has its own specific implementation)
 * in some GUI and still want the same action to be multi lingual.
 *
 */
public class DefaultMultiLingualAction extends MultiLingualAction {

  private MultiLingualAction baseAction;
  
  public DefaultMultiLingualAction(String text) {
    super(text);
  }

  public DefaultMultiLingualAction(String text,Icon icon) {
    super(text,icon);
  }
  
  /**
   * Copies the resource strings of ma and forwards every event to it, so ma keeps its own
   * behaviour under this action's translated text.
   */
  public DefaultMultiLingualAction(MultiLingualAction ma) {
    super(ma);
    baseAction = ma;
  }
  
  /**
   * When built from a text alone, baseAction is null and the action does nothing.
   */
  public void actionPerformed(ActionEvent e) {
    if (baseAction != null) {
      baseAction.actionPerformed(e);
    }
  }

}
