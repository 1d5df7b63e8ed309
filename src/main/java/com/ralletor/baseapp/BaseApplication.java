package com.ralletor.baseapp;

import com.ralletor.afw.Constants;
import com.ralletor.afw.Framework;
import com.ralletor.afw.app.Application;
import com.ralletor.afw.app.ApplicationException;
import com.ralletor.afw.app.VetoException;
import com.ralletor.afw.ui.MainWindow;
import com.ralletor.afw.ui.MultiLingualToolBar;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.toolset.plugin.DependencyVersion;
import com.ralletor.toolset.plugin.PluginManager;
import com.ralletor.toolset.plugin.ui.PluginUpdateDialog;
import com.ralletor.toolset.plugin.utils.ExtensionHookMenu;
import com.ralletor.util.AbstractVersion;
import com.ralletor.util.lang.ReflectionUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;

/**
 * The application plugin (type "APP") of the toolset: shows the framework's main window with its
 * menus and status bar. Its modules are the config's plugins of type "MODULE"; their settings are
 * kept in the baseapp settings file.
 */
public class BaseApplication implements Application
{
	public static final String ID = "baseapp";

	/** Hook of the main window's Plug-ins menu: extensions on it become its items. */
	public static final String PLUGINS_MENU_HOOK = "baseapp.menu.plugins";

	private List<BaseModule> modules = new ArrayList<BaseModule>();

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
		// settings file and modules, loaded before the plugin manager starts
		try {
			String settingsFile = Framework.getRunner().getStartupParameter(Constants.STARTUP_PARAM_BASEAPP_SETTINGS_FILE);
			Settings.getInstance().read(settingsFile != null ? settingsFile : Constants.DEFAULT_BASEAPP_SETTINGS_FILE);
			com.ralletor.afw.plugin.PluginManager pm = com.ralletor.afw.plugin.PluginManager.getInstance();
			for (String type : pm.getPluginTypesContaining("MODULE")) {
				BaseModule module = (BaseModule) ReflectionUtils.createInstanceOf(pm.getPluginClassName(type));
				module.onLoad();
				modules.add(module);
			}
		}
		catch (Exception e) {
			throw new ApplicationException("Failed to load the modules.", e);
		}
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
		MultiLingualToolBar toolBar = new MultiLingualToolBar();
		for (final BaseModule module : modules) {
			module.onAfterLoad();
			JButton button = toolBar.add(module.getModuleAction());
			button.setHideActionText(false);
			button.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					BaseApplicationDesktop desktop = module.getDesktop();
					mainWindow.addDesktop(desktop);
					mainWindow.switchToDesktop(desktop);
				}
			});
		}
		mainWindow.setToolBar(toolBar);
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
		// the plugin manager scans its folder, which a first start does not have yet
		new File(PluginManager.getInstance().getPluginsBasepath()).mkdirs();
		PluginManager.getInstance().checkForNewPlugins();
	}

	public void shutdown() throws ApplicationException, VetoException
	{
		// a module's veto stops the shutdown before the settings are saved
		try {
			for (BaseModule module : modules) {
				module.onUnLoad();
			}
			Settings.getInstance().save();
		}
		catch (VetoException e) {
			throw e;
		}
		catch (Exception e) {
			throw new ApplicationException("Failed to unload the modules.", e);
		}
		PluginManager.cleanUp();
	}
}
