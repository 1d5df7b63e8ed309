/*
 * A JPopupMenu whose label is a resource key, translated through MultiLingualManager each time
 * onTranslate runs. Actions added to it carry their keyboard settings over to the new item.
 * getText yields the translation of resourceString, or the plain label when no key was given, and
 * onTranslate writes that back with setLabel.
 */
package com.ralletor.afw.ui;

import com.ralletor.afw.action.MultiLingualAction;
import com.ralletor.afw.multilingual.MultiLingual;
import com.ralletor.afw.multilingual.MultiLingualManager;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * {@code JPopupMenu} with support for {@link MultiLingualManager}.
 * <p/>
 * The label of the popup menu is a translation key and is translated on each call of
 * {@link #onTranslate()}.
 */
public class MultiLingualPopupMenu extends JPopupMenu implements MultiLingual {

    private String resourceString;

    public MultiLingualPopupMenu() {
        super();
    }

    public MultiLingualPopupMenu(String label) {
        super(label);
        resourceString = label;
        onTranslate();
    }

    public String getText() {
        if (resourceString != null) {
            return MultiLingualManager.translate(resourceString);
        }
        return super.getLabel();
    }

    public void onTranslate() {
        setLabel(getText());
    }

    @Override
    public JMenuItem add(Action action) {
        JMenuItem mi = super.add(action);
        // Only a MultiLingualAction supplies an accelerator and mnemonic, and a mnemonic of zero
        // is treated as none and left unset.
        if (action instanceof MultiLingualAction) {
            MultiLingualAction mlAction = (MultiLingualAction) action;
            if (mlAction.getKeyboardShortcut() != null) {
                mi.setAccelerator(mlAction.getKeyboardShortcut());
            }
            if (mlAction.getMnemonic() != 0) {
                mi.setMnemonic(mlAction.getMnemonic());
            }
        }
        return mi;
    }
}
