package com.ralletor.baseapp;

import com.ralletor.afw.Framework;
import com.ralletor.afw.app.Application;
import com.ralletor.afw.app.ApplicationException;
import com.ralletor.afw.app.VetoException;
import com.ralletor.afw.ui.MainWindow;

/**
 * The application plugin (type "APP") of the toolset: shows the framework's main window with its
 * menus and status bar.
 */
public class BaseApplication implements Application
{
	public static final String ID = "baseapp";

	public String getID()
	{
		return ID;
	}

	public void onLoad()
	{
	}

	public void onUnload()
	{
	}

	public void init() throws ApplicationException
	{
	}

	public void reset() throws ApplicationException
	{
	}

	public void start() throws ApplicationException
	{
		MainWindow mainWindow = Framework.getMainWindow();
		mainWindow.setTitle("Toolset");
		mainWindow.setBounds(100, 100, 1024, 768);
		mainWindow.setStatusBarEnabled(true);
		mainWindow.setVisible(true);
	}

	public void shutdown() throws ApplicationException, VetoException
	{
	}
}
