package com.ralletor.baseapp;

import com.ralletor.afw.Framework;
import com.ralletor.afw.app.Application;
import com.ralletor.afw.app.ApplicationException;
import com.ralletor.afw.app.VetoException;
import com.ralletor.afw.ui.MainWindow;
import com.ralletor.toolset.plugin.DependencyVersion;
import com.ralletor.toolset.plugin.PluginManager;
import com.ralletor.toolset.plugin.ui.PluginUpdateDialog;
import com.ralletor.toolset.plugin.utils.ExtensionHookMenu;
import com.ralletor.util.AbstractVersion;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The application plugin (type "APP") of the toolset: shows the framework's main window with its
 * menus and status bar.
 */
public class BaseApplication implements Application
{
	public static final String ID = "baseapp";

	/** Hook of the main window's Plug-ins menu: extensions on it become its items. */
	public static final String PLUGINS_MENU_HOOK = "baseapp.menu.plugins";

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
		startPlugins(mainWindow);
	}

	/**
	 * Loads the toolset plugins of plugins/ in the working folder, offers .tpi files dropped there
	 * and gives the install wizard a Help menu item. An installed plugin is active at the next start.
	 */
	private void startPlugins(MainWindow mainWindow)
	{
		AbstractVersion v = Framework.getVersion();
		PluginManager.registerDependable(ID, new DependencyVersion(v.getVersionNumber(), v.getUpdateNumber(), v.getBuildNumber()));
		mainWindow.getMenuBar().add(new ExtensionHookMenu(PLUGINS_MENU_HOOK, "Plug-ins"));
		mainWindow.getMenuBar().addItemToHelpMenu(new AbstractAction("Install plug-in ...")
		{
			public void actionPerformed(ActionEvent e)
			{
				new PluginUpdateDialog().setVisible(true);
			}
		});
		mainWindow.getMenuBar().revalidate();
		PluginManager.getInstance().checkForNewPlugins();
	}

	public void shutdown() throws ApplicationException, VetoException
	{
		PluginManager.cleanUp();
	}
}
