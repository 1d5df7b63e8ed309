package com.ralletor.afw.ui;

import com.ralletor.afw.multilingual.MultiLingual;
import com.ralletor.afw.multilingual.MultiLingualManager;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;

public class MultiLingualCheckBox extends JCheckBox implements MultiLingual{

    private String resourceString;
    private String tooltipString;

    /**
     * Creates an initially unselected check box button with no text, no icon.
     */
    public MultiLingualCheckBox() {
        this(null, null, false);
    }

    /**
     * Creates a check box with an icon. The check box is initially unselected.
     * 
     * @param icon
     *            the Icon image to display
     */
    public MultiLingualCheckBox(Icon icon) {
        this(null, icon, false);
    }

    /**
     * Creates a check box with an icon and specifies whether or not it is
     * initially selected.
     * 
     * @param icon
     *            the Icon image to display
     * @param selected
     *            a boolean value indicating the initial selection state. If
     *            <code>true</code> the check box is selected
     */
    public MultiLingualCheckBox(Icon icon, boolean selected) {
        this(null, icon, selected);
    }

    /**
     * Creates an initially unselected check box with text.
     * 
     * @param text
     *            the text of the check box.
     */
    public MultiLingualCheckBox(String text) {
        this(text, null, false);
    }

    /**
     * Creates a check box where properties are taken from the Action supplied.
     * 
     * @param a
     *            the Action used to specify the new check box
     */
    public MultiLingualCheckBox(Action a) {
        // Any text set from the Action later passes through the overridden setText, so it is also
        // taken as a resource key.
        this(null, null, false);
        setAction(a);
    }

    /**
     * Creates a check box with text and specifies whether or not it is
     * initially selected.
     * 
     * @param text
     *            the text of the check box.
     * @param selected
     *            a boolean value indicating the initial selection state. If
     *            <code>true</code> the check box is selected
     */
    public MultiLingualCheckBox(String text, boolean selected) {
        this(text, null, selected);
    }

    /**
     * Creates an initially unselected check box with the specified text and
     * icon.
     * 
     * @param text
     *            the text of the check box.
     * @param icon
     *            the Icon image to display
     */
    public MultiLingualCheckBox(String text, Icon icon) {
        this(text, icon, false);
    }

    /**
     * Creates a check box with text and icon, and specifies whether or not it
     * is initially selected.
     * 
     * @param text
     *            the text of the check box.
     * @param icon
     *            the Icon image to display
     * @param selected
     *            a boolean value indicating the initial selection state. If
     *            <code>true</code> the check box is selected
     */
    public MultiLingualCheckBox(String text, Icon icon, boolean selected) {
        super(text, icon, selected);
        // Text and selection are applied again after the JCheckBox constructor, so the text is
        // stored as a resource key and shown translated.
        setText(text);
        setSelected(selected);
    }
    
    /**
     * @see javax.swing.AbstractButton#setLabel(java.lang.String)
     */
    public void setLabel(String text) {
    	// setLabel and setText share one stored key, so whichever is called last wins.
    	resourceString = text;
    	super.setText(MultiLingualManager.translate(resourceString));
    }

    /**
     * @see javax.swing.AbstractButton#setText(java.lang.String)
     */
    public void setText(String text) {
    	resourceString = text;
    	// Unlike the button, the check box translates on every call, even when the key is null.
    	super.setText(MultiLingualManager.translate(resourceString));
    }

    /**
     * @see javax.swing.JComponent#setToolTipText(java.lang.String)
     */
    public void setToolTipText(String text) {
    	tooltipString = text;
    	super.setToolTipText(MultiLingualManager.translate(tooltipString));
    }
  
	public String getResourceString()
	{
		return resourceString;
	}

    /**
     * Called when the locale has changed.
     */
    public void onTranslate() {
    	// Re-running the setters with the stored keys refreshes the text shown while keeping the
    	// keys themselves unchanged.
    	setText(resourceString);
    	setToolTipText(tooltipString);
    	// set up the button size
    	this.updateUI();               
    }
    


}
