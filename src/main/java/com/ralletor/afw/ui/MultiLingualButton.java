package com.ralletor.afw.ui;

import com.ralletor.afw.multilingual.MultiLingual;
import com.ralletor.afw.multilingual.MultiLingualManager;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * 
 * A MultiLingualButton is a JButton that reflects changes in the current locale. Calling the
 * setText(String) and setToolTipText methods of this class takes Strings that
 * represent Internationalized Resource Strings, that is, Strings that are
 * references to entries in the ResourceBundle for the current Language.
 * <p>
 * 
 * As this class implements MultiLingual, it should be added to the
 * MultiLingualManager, which will call onTranslate() whenever a Language is
 * selected. This classes setText & setTooltipText methods should be used in
 * place of setText() and setToolTipText on a J Component
 * 
 */
public class MultiLingualButton
         extends JButton 
         implements MultiLingual 
{

	// resource strings are used to determine keys into resource bundles
	private String resourceString;
	private String tooltipString;

	/**
	 * Creates a button with no set text or icon.
	 */
	public MultiLingualButton() {
		super();
	}

	/**
	 * Creates a button with text.
	 * 
	 * @param text
	 *            the text of the button
	 */
	public MultiLingualButton(String text) {
		super(text);
	}

	/**
	 * Creates a button where properties are taken from the Action supplied.
	 * 
	 * @param a
	 *            the Action used to specify the new button
	 */
	public MultiLingualButton(Action a) {
		super(a);
	}

	/**
	 * Creates a button with an icon.
	 * 
	 * @param icon
	 *            the Icon image to display on the button
	 */
	public MultiLingualButton(Icon icon) {
		super(icon);
	}

	/**
	 * Creates a button with initial text and an icon.
	 * 
	 * @param text
	 *            the text of the button
	 * 
	 * @param icon
	 *            the Icon image to display on the button
	 */
	public MultiLingualButton(String text, Icon icon) {
		// setText is called again so the text is taken as a resource key and the translation is
		// shown.
		super(text, icon);
		setText(text);
	}
	
    /**
     * All three setters take resource keys, not display text. The translated text is applied
     * through onTranslate.
     */
    public void setLabel(String text) {
    	setResourceString(text);
    }
    
    public void setText(String text) {
    	setResourceString(text);
    }
    
    public void setToolTipText(String text) {
    	setTooltipResourceString(text);
    }
    
	/**
	 * Creates a MultiLingualButton with the text from the resource specified
	 * @param res
	 * @return
	 */
	public static MultiLingualButton createButton(String res) 
	{
		// res is a resource key. Each factory below only supplies a fixed key.
		return new MultiLingualButton(res);
	}
	
	public static MultiLingualButton createOKButton()
	{
		return createButton("afw.ok.text");
	}
	
	public static MultiLingualButton createCancelButton()
	{
		return createButton("afw.cancel.text");		
	}

	public static MultiLingualButton createHelpButton()
	{
		return createButton("afw.help.menu");		
	}	
	
	public static MultiLingualButton createCloseButton()
	{
		return createButton("afw.close.text"); 	
	}

	public static MultiLingualButton createApplyButton()
	{
		return createButton("afw.apply.text");	
	}

	public static MultiLingualButton createYesButton()
	{
		return createButton("afw.yes.text");	
	}

	public static MultiLingualButton createNoButton()
	{
		return createButton("afw.no.text");	
	}
		
	/**
	 * A null key is stored and clears the text shown, without translating.
	 */
	public void setResourceString(String res)
	{
		this.resourceString = res;
		
		if(resourceString != null)
		{
			onTranslate();
		}
		else
		{
			super.setText(null);
		}
	}
	
	public String getResourceString()
	{
		return resourceString;
	}

	/**
	 * A null tooltip key is stored and clears the tooltip shown.
	 */
	public void setTooltipResourceString(String res)
	{
		this.tooltipString = res;
		
		if(tooltipString != null)
		{
			onTranslate();
		}
		else
		{
			super.setToolTipText(null);
		}
	}
	
	public String getTooltipResourceString()
	{
		return tooltipString;
	}	
	

    /**
     * Called when the locale has changed.
     */
    public void onTranslate(){   	
    	// The super setters are used because the overridden ones would replace the stored keys
    	// with translated text.
    	super.setText(MultiLingualManager.translate(resourceString));
    	super.setToolTipText(MultiLingualManager.translate(tooltipString));

    	// set up the button size
	this.updateUI();
    }    
    
}
