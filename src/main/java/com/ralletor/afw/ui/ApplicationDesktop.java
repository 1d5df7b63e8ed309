package com.ralletor.afw.ui;

import com.ralletor.afw.multilingual.MultiLingual;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Abstract baseclass for desktop panes in your application.
 */
public abstract class ApplicationDesktop extends JPanel implements MultiLingual {
	private String id;
	
	/**
	 * Constructor.
	 * @param id the desktop id
	 */
	public ApplicationDesktop(String id) {
		// Kept as given and returned by getID. It is not checked for null or duplicates.
		this.id = id;
	}
	
	/**
	 * Gets the id of the desktop. 
	 * This property was passed to super by the constructor
	 * @return the id of the desktop.
	 */
	public String getID() {
		return id;
	}
	
	/**
	 * Called when the desktop is hidden and another desktop takes its place
	 */
	public abstract void onHide();
	
	/**
	 * Called when a desktop shows
	 */
	public abstract void onShow();
	
	/**
	 * Called when the desktop is closed, i.e. when the application stops and the desktops are
	 * removed.
	 */
	public abstract void onClose();
	
	/**
	 * Translate your desktop components here
	 */
	public abstract void onTranslate();
	
	/**
	 * Respond to a look and feel change. 
	 * The default implementation refreshes the desktop as well as all included Swing components.
	 */
	public void onLookAndFeelChanged() {
		// updateComponentTreeUI renews the UI delegates of every child; the panel's own updateUI
		// follows.
		SwingUtilities.updateComponentTreeUI(this);
		updateUI();
	}
}
