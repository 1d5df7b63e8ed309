package com.ralletor.afw.action;

import com.ralletor.afw.log.Logger;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Extend this abstract class if you want to write actions.<br><br>
 * 
 * There are few things you need to do to write a class:
 * <ul>
 *  <li> add a method to get the name description and tooltip description 
 *       (for convenience)
 *  <li> override the actionPerformed method
 * </ul>
 * The getName and getTooltip are not abstract methods, so you can potentially
 * leave them out.
 * 
 */
public abstract class AbstractAFWAction extends AbstractAction {

  /**
   * The Logger is created on the first getLogger call and reused afterwards for this action.
   */
  private transient Logger logger;
  
  public AbstractAFWAction() {
    super();
  }

  public AbstractAFWAction(String name) {
    super(name);
  }
  
  public AbstractAFWAction(String name, Icon icon) {
    super(name,icon);
  }
  
  /**
   * Copies only name, tooltip, mnemonic, keyboard shortcut and icon, each through its setter.
   */
  public AbstractAFWAction(AbstractAFWAction action) {
    setName(action.getName());
    setTooltip(action.getTooltip());
    setMnemonic(action.getMnemonic());
    setKeyboardShortcut(action.getKeyboardShortcut());
    setIcon(action.getIcon());
  }
  
  public void setName(String name) {
    putValue(NAME,name); // Set the name to the string
  }
  
  public String getName() {
    return (String)getValue(NAME);
  }
  
  public void setTooltip(String tt) {
    putValue(SHORT_DESCRIPTION,tt);
  }
  
  public String getTooltip() {
    return (String)getValue(SHORT_DESCRIPTION);
  }
  
  public void setIcon(Icon icon) {
    putValue(SMALL_ICON,icon);
  }
  
  public Icon getIcon() {
    return (Icon)getValue(SMALL_ICON);
  }
  
  public void setMnemonic(int mnemonic) {
    putValue(MNEMONIC_KEY,mnemonic);
  }
  
  /**
   * Returns 0 when no mnemonic has been set, so 0 means none.
   */
  public int getMnemonic() {
    Integer m = (Integer)getValue(MNEMONIC_KEY);
    if (m != null)
      return m;
    return 0;
  }
  
  public void setKeyboardShortcut(KeyStroke shortcut) {
    putValue(ACCELERATOR_KEY,shortcut);
  }
  
  public KeyStroke getKeyboardShortcut() {
    return (KeyStroke)getValue(ACCELERATOR_KEY);
  }
  
  /**
   * Sets the keyboard shortcut to a menu shortcut. On multiple platforms a standard menu
   * shortcut is used (for example ctrl+z), but here it can be specified what key to use.
   * @param keycode The keycode for the menu accelerator.
   */
  public void setMenuShortcut(int keycode) {
    // The menu shortcut mask is the platform's menu modifier: Ctrl on Windows and Linux, Command
    // on macOS. So VK_Z gives Ctrl+Z or Command+Z.
    setKeyboardShortcut(KeyStroke.getKeyStroke(keycode,Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
  }
  
  public abstract void actionPerformed(ActionEvent ae);
  
  public Logger getLogger() {
    if (logger == null)
      logger = Logger.getInstanceFor(this);
    return logger;
  }
}
