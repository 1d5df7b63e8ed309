package com.ralletor.afw.ui;

/**
 * Simple interface to a splashscreen
 * 
 * 
 */
public interface Splash
{
	boolean isVisible();

	void setVisible(boolean b);

	void close();

	/**
	 * Shows a new startup progress message.
	 */
	void updateText(String txt);
}
