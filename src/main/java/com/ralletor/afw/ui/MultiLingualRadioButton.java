/*
 * A JRadioButton that treats its text, label and tooltip as resource keys and shows their
 * translations from MultiLingualManager. setText and setLabel go to setResourceString, and
 * setToolTipText goes to setTooltipResourceString. Each stores the key, then either retranslates
 * both text and tooltip through onTranslate or, for a null key, clears only that Swing value.
 * Swing's superclass constructors assign text through setText, so the text constructors also
 * record their argument as a key.
 */
package com.ralletor.afw.ui;

import com.ralletor.afw.multilingual.MultiLingual;
import com.ralletor.afw.multilingual.MultiLingualManager;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JRadioButton;

public class MultiLingualRadioButton extends JRadioButton implements MultiLingual {

    private String resourceString;
    private String tooltipString;

    public MultiLingualRadioButton() {
        super();
    }

    public MultiLingualRadioButton(Icon icon) {
        super(icon);
    }

    public MultiLingualRadioButton(Action action) {
        super(action);
    }

    public MultiLingualRadioButton(Icon icon, boolean selected) {
        super(icon, selected);
    }

    public MultiLingualRadioButton(String text) {
        super(text);
    }

    public MultiLingualRadioButton(String text, boolean selected) {
        super(text, selected);
    }

    public MultiLingualRadioButton(String text, Icon icon) {
        super(text, icon);
    }

    public MultiLingualRadioButton(String text, Icon icon, boolean selected) {
        super(text, icon, selected);
    }

    @Override
    public void setLabel(String label) {
        setResourceString(label);
    }

    @Override
    public void setText(String text) {
        setResourceString(text);
    }

    @Override
    public void setToolTipText(String text) {
        setTooltipResourceString(text);
    }

    public void setResourceString(String res) {
        this.resourceString = res;
        // A null key clears the shown text without translating.
        if (resourceString != null) {
            onTranslate();
        } else {
            super.setText(null);
        }
    }

    public String getResourceString() {
        return resourceString;
    }

    public void setTooltipResourceString(String res) {
        this.tooltipString = res;
        // Like setResourceString, a null tooltip key clears only the tooltip and skips
        // translation.
        if (tooltipString != null) {
            onTranslate();
        } else {
            super.setToolTipText(null);
        }
    }

    /**
     * Uses the super setters so the overrides do not store the translated strings as new keys.
     */
    public void onTranslate() {
        super.setText(MultiLingualManager.translate(resourceString));
        super.setToolTipText(MultiLingualManager.translate(tooltipString));
        updateUI();
    }


}
