package com.ralletor.afw.action;

import com.ralletor.afw.multilingual.MultiLingual;
import com.ralletor.afw.multilingual.MultiLingualManager;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * This action holds the text in the current language and displays the
 * name and description accordingly. 
 *
 */
public abstract class MultiLingualAction extends AbstractAFWAction implements MultiLingual {

  private String resource;
  private String tooltipResource;
  private KeyStroke shortcut;
  
  public MultiLingualAction() {
    super();
  }
  
  // Name and text will continue to be variable
  public MultiLingualAction(String res) {
    // super(res) first sets the raw resource string as the name; setResourceString then replaces
    // it with the translation.
    super(res);
    setResourceString(res);
  }
  
  public MultiLingualAction(String res,Icon icon) {
    super(res,icon);
    setResourceString(res);
  }
  
  /**
   * A copy constructor for MultiLingualAction. All the fields are 
   * supported except mnemonic which is supported only if the parameter's
   * mnemonic is non-zero.
   * @param ma
   */
  public MultiLingualAction(MultiLingualAction ma) {
    // Fields are set directly, so onTranslate runs only once at the end instead of once per
    // setter.
    this.resource = ma.getResourceString();
    this.tooltipResource = ma.getTooltipString();
    this.shortcut = ma.getKeyboardShortcut();
    putValue(ACCELERATOR_KEY, shortcut);
    setIcon(ma.getIcon());
    // getMnemonic returns 0 when none is set. Skipping 0 keeps an unset mnemonic unset instead of
    // storing 0.
    if (ma.getMnemonic() != 0)
      setMnemonic(ma.getMnemonic());
    onTranslate();
  }

  /**
   * Sets the text resource string (generally something like %XXX%) for the name. The
   * name will be the translated string for the language currently set.
   * @param resource 
   */
  public void setResourceString(String resource) {
    this.resource = resource;
    onTranslate();
  }

  /**
   * Get the resource string (something like %XXX%)
   * @return the resource string.
   */
  public String getResourceString() {
    return resource;
  }

  /**
   * Sets the text resource string (generally something like %XXX%) for the description
   * of the action.
   * @param tooltipResource 
   */
  public void setTooltipString(String tooltipResource) {
    this.tooltipResource = tooltipResource;
    onTranslate();
  }
  
  /**
   * Get the resource string for the tooltip (something like %XXX%)
   * @return the resource string.
   */
  public String getTooltipString() {
    return tooltipResource;
  }

  public void setIcon(Icon icon) {
    putValue(SMALL_ICON,icon);
  }

  public Icon getIcon() {
    return(Icon)getValue(SMALL_ICON);
  }
  
  public abstract void actionPerformed(ActionEvent ae);
  
  /**
   * Sets the mnemonic using a resource string
   * @param res
   */
  public void setMnemonic(String res) {
      // Only the first character of the translation is used, widened to an int key code: a
      // translation "Open" gives 'O' (79). A null or empty translation leaves the mnemonic as it
      // was.
      String mnemonic = MultiLingualManager.translate(res);
    if (mnemonic != null && mnemonic.length() > 0)
      setMnemonic(mnemonic.charAt(0));
  }

  /**
   * Sets the keyboard shortcut to the given keystroke.
   * @param shortcut the shortcut
   */
  public void setKeyboardShortcut(KeyStroke shortcut) {
    // Held in this field; getKeyboardShortcut below returns it from here.
    this.shortcut = shortcut;
    putValue(ACCELERATOR_KEY,shortcut);
  }
  
  /**
   * Sets the keyboard shortcut to a menu shortcut. On multiple platforms a standard menu
   * shortcut is used (for example ctrl+z), but here it can be specified what key to use.
   * @param keycode The keycode for the menu accelerator.
   */
  public void setMenuShortcut(int keycode) {
    setKeyboardShortcut(KeyStroke.getKeyStroke(keycode,Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
  }
  
  public KeyStroke getKeyboardShortcut() {
    return shortcut;
  }
  
  /**
   * Runs on every language change and from the setters. NAME is always replaced, but the
   * description only when a tooltip resource is set. Clearing the tooltip resource therefore
   * leaves the last description in place.
   */
  public void onTranslate() {
    putValue(NAME,MultiLingualManager.translate(resource));
    if (tooltipResource != null && tooltipResource.length() > 0)
        putValue(SHORT_DESCRIPTION,MultiLingualManager.translate(tooltipResource));
  }
}
