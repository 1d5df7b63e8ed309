/*
 * A JMenuItem that keeps its text as a resource key in resourceString and shows it translated
 * through MultiLingualManager. The text constructors store the key and call onTranslate, which
 * writes the translation back with setText. Because getText translates from the key again each
 * time, later calls never take the shown text for a key. When the item is built from a
 * MultiLingualAction, it copies the action's accelerator and mnemonic. On each onTranslate it also
 * lets the action translate itself and takes the action's translated tooltip.
 */
package com.ralletor.afw.ui;

import com.ralletor.afw.action.MultiLingualAction;
import com.ralletor.afw.multilingual.MultiLingual;
import com.ralletor.afw.multilingual.MultiLingualManager;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

public class MultiLingualMenuItem extends JMenuItem implements MultiLingual {

    protected String resourceString;

    protected MultiLingualAction mlAction;

    public MultiLingualMenuItem() {
        super();
    }

    public MultiLingualMenuItem(String text) {
        super(text);
        resourceString = text;
        onTranslate();
    }

    public MultiLingualMenuItem(String text, int mnemonic) {
        super(text, mnemonic);
        resourceString = text;
        onTranslate();
    }

    public MultiLingualMenuItem(Action action) {
        super(action);
        if (action instanceof MultiLingualAction) {
            mlAction = (MultiLingualAction) action;
            if (mlAction.getKeyboardShortcut() != null) {
                setAccelerator(mlAction.getKeyboardShortcut());
            }
            if (mlAction.getMnemonic() != 0) {
                setMnemonic(mlAction.getMnemonic());
            }
        }
        onTranslate();
    }

    public MultiLingualMenuItem(Icon icon) {
        super(icon);
    }

    public MultiLingualMenuItem(String text, Icon icon) {
        super(text, icon);
        resourceString = text;
        onTranslate();
    }

    public void onTranslate() {
        setText(getText());
        if (mlAction != null) {
            mlAction.onTranslate();
            setToolTipText(MultiLingualManager.translate(mlAction.getTooltipString()));
        }
    }

    @Override
    public String getText() {
        // The no-arg, icon and action constructors leave the key null, so the text held by Swing
        // is returned unchanged.
        if (resourceString != null) {
            return MultiLingualManager.translate(resourceString);
        }
        return super.getText();
    }
}
