package com.ralletor.baseapp;

import com.ralletor.afw.action.MultiLingualAction;
import com.ralletor.afw.app.VetoException;

import javax.swing.Action;
import javax.swing.JMenu;

/**
 * A module of the base application. The application loads its modules at start (onLoad before the
 * plug-in manager starts, then onAfterLoad), shows each module action in the main window, switches
 * to the module's desktop when that action is used, and unloads the modules at shutdown, where
 * onUnLoad may veto the shutdown.
 */
public interface BaseModule {

	public String getId();

	public String getVersion();

	public String getDescription();

	public void onLoad() throws ModuleException;

	public void onAfterLoad();

	public void onAppletReload() throws ModuleException;

	public void onUnLoad() throws ModuleException, VetoException;

	public void onActivate() throws ModuleException;

	public void onDeactivate() throws ModuleException, DeactivationRefusedException;

	public BaseApplicationDesktop getDesktop();

	public MultiLingualAction getModuleAction();

	public JMenu[] getModuleMenus();

	public Action[] getToolbarButtons();

	public void eventFired(BaseModuleEvent event);
}
