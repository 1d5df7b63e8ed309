/*
 * Shows a menu item whose label and tooltip are looked up through Translator each time onTranslate
 * runs. When it is built from a QtMLAction, it also takes the action's keyboard shortcut and
 * mnemonic. The other constructors leave the text to the superclass until a translation pass.
 */
package com.ralletor.afw.multilingual.qt;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.ui.MultiLingualMenuItem;

import javax.swing.Action;
import javax.swing.Icon;

public class QtMLMenuItem extends MultiLingualMenuItem {

  private static final long serialVersionUID = -7544437702998455677L;

  public QtMLMenuItem() {
    super();
  }

  public QtMLMenuItem(String text) {
    super(text);
  }

  public QtMLMenuItem(String text, int mnemonic) {
    super(text, mnemonic);
  }

  public QtMLMenuItem(Action action) {
    super(action);
    // Only a QtMLAction supplies a shortcut, mnemonic and tooltip key; any other Action is handled
    // by the superclass alone.
    if (action instanceof QtMLAction) {
      mlAction = (QtMLAction) action;
      // Add the accelerator if one is set...
      if (mlAction.getKeyboardShortcut() != null) {
        setAccelerator(mlAction.getKeyboardShortcut());
      }
      if (mlAction.getMnemonic() != 0) {
        setMnemonic(mlAction.getMnemonic());
      }
    }
    // Runs for every Action, so the label is translated as soon as the item is built.
    onTranslate();
  }

  public QtMLMenuItem(Icon icon) {
    super(icon);
  }

  public QtMLMenuItem(String text, Icon icon) {
    super(text, icon);
  }

  public void onTranslate() {
    // Feeds the translated getText result back into the component, so a later call refreshes the
    // label after a language change.
    setText(getText());
    if (mlAction != null) {
      mlAction.onTranslate();
      if (mlAction.getTooltipString() != null) {
        setToolTipText(Translator.tr_nc(mlAction.getTooltipString(), (String[]) null));
      }
    }
  }

  public String getText() {
    // A set resourceString takes precedence over the stored text and is translated again on every
    // call.
    if (resourceString != null) {
      return Translator.tr_nc(resourceString, (String[]) null);
    } else {
      return super.getText();
    }
  }

}
