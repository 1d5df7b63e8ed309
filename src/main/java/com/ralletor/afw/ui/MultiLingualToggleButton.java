/*
 * Toggle button whose caption and tooltip are resource keys rather than display text. setText,
 * setLabel and setToolTipText are redirected to store keys. onTranslate translates both keys and
 * writes the results through the superclass setters. cleanUp drops the icon and removes the action
 * listeners through Cleaner.
 */
package com.ralletor.afw.ui;

import com.ralletor.afw.multilingual.MultiLingual;
import com.ralletor.afw.multilingual.MultiLingualManager;
import com.ralletor.util.ui.cleanable.CleanablePanel;
import com.ralletor.util.ui.cleanable.Cleaner;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * Implements a toggle button supporting multilingual labels.
 * 
 * @see MultiLingualManager
 * 
 */
public class MultiLingualToggleButton extends JToggleButton implements MultiLingual, CleanablePanel
{
	private static final long serialVersionUID = 2025105638709866159L;

	/**
	 * Key for the caption; tooltipString below is the key for the tooltip.
	 */
	private String resourceString;
	private String tooltipString;

	public MultiLingualToggleButton() 
	{
		super();
	}

	public MultiLingualToggleButton(Icon icon) 
	{
		super(icon);
	}

	public MultiLingualToggleButton(Action a) 
	{
		super(a);
	}

	public MultiLingualToggleButton(Icon icon, boolean selected) 
	{
		super(icon, selected);
	}

	public MultiLingualToggleButton(String text) 
	{
		super(text);
	}

	public MultiLingualToggleButton(String text, boolean selected) 
	{
		super(text, selected);
	}

	public MultiLingualToggleButton(String text, Icon icon) 
	{
		super(text, icon);
	}

	public MultiLingualToggleButton(String text, Icon icon, boolean selected) 
	{
		super(text, icon, selected);
	}

	/**
	 * The inherited label alias is routed to the same key storage as setText.
	 */
	public void setLabel(String label)
	{
		setResourceString(label);
	}

	public void setText(String text)
	{
		setResourceString(text);
	}

	public void setToolTipText(String text)
	{
		setTooltipResourceString(text);
	}

	/**
	 * A null key skips translation and clears the text shown.
	 */
	public void setResourceString(String res)
	{
		this.resourceString = res;
		if(this.resourceString!=null)
		{
			// onTranslate refreshes both texts, so setting the caption key also re-translates the
			// current tooltip key.
			onTranslate();
		}
		else
		{
			// Calls the superclass setter so the stored key stays null instead of passing through
			// the override.
			super.setText(null);
		}
	}
	public String getResourceString()
	{
		return this.resourceString;
	}

	public void setTooltipResourceString(String res)
	{
		this.tooltipString = res;
		if(this.tooltipString!=null)
		{
			onTranslate();
		}
		else
		{
			super.setToolTipText(null);
		}
	}

	/**
	 * This will call <code>setText()</code> using the keys specified by 
	 * <code>setText()</code> and <code>setToolTipText()</code>
	 */
	public void onTranslate()
	{
		// Superclass setters are required here, because the overridden ones would store the
		// translated text as a new key and call back into this method.
		super.setText(MultiLingualManager.translate(this.resourceString));
		super.setToolTipText(MultiLingualManager.translate(this.tooltipString));
		// Reinstalls the look-and-feel delegate so the button redraws with the new text.
		updateUI();
	}

    /**
     * After this, the button no longer holds its icon or fires its action listeners.
     */
    public void cleanUp()
    {
        super.setIcon(null);
        Cleaner.removeButtonActionListeners(this);
    }
}
