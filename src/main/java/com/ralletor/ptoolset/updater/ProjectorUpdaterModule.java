/*
 * Registers the updater as a base-application module. Loading adds the update settings parser and
 * creates the shared graph-action hook and the desktop controller. The desktop is the core desktop
 * singleton with that controller attached. onLoad must run before getDesktop or
 * getGraphComponentActionExtensionHook, because both use fields it sets. Unloading is refused with
 * a warning while DeviceUpdateManager reports any update in progress.
 */
package com.ralletor.ptoolset.updater;

import com.ralletor.afw.action.MultiLingualAction;
import com.ralletor.afw.app.VetoException;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.BaseApplicationDesktop;
import com.ralletor.baseapp.BaseModule;
import com.ralletor.baseapp.BaseModuleEvent;
import com.ralletor.baseapp.DeactivationRefusedException;
import com.ralletor.baseapp.ModuleException;
import com.ralletor.baseapp.settings.Settings;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.ptoolset.updater.extensionhooks.GraphComponentActionSupport_ExtensionHook;
import com.ralletor.ptoolset.updater.settings.ProjectorUpdateSettingsParser;
import com.ralletor.toolset.core.ToolsetCoreModule;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.desktop.CoreDesktopController;
import com.ralletor.util.ui.ImageLoader;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JMenu;

public class ProjectorUpdaterModule implements BaseModule {

	private Logger logger = Logger.getInstanceFor(this);
	
	private static final String ID = "ProjectorUpdater";
	
	private static Translator translationCore = Translator.getInstanceFor(ProjectorUpdaterModule.class);

	
	public static final int UPDATEMODE_MANUAL = 1;
	
	public static final int UPDATEMODE_CONFIG = 2;
	
	
	public static final String DEFAULT_UPDATES_BASEPATH = "projectorupdates";
	
	/**
	 * Static, so the controller reaches it through getGraphComponentActionExtensionHook without
	 * holding a module reference; it is null until onLoad runs.
	 */
	private static GraphComponentActionSupport_ExtensionHook supportedGraphComponentHook;
	
	/**
	 * Set only by getDesktop, so onUnLoad skips cleanup if the desktop was never requested.
	 */
	private static CoreDesktop desktop;
	
	/**
	 * Created once in onLoad and attached to the desktop on every getDesktop call.
	 */
	private static CoreDesktopController desktopController;
	
	
	@Override
	public String getId() {
		return(ID);
	}

	@Override
	public String getVersion() {
		return ToolsetCoreModule.getAppVersion().getVersionString();
	}

	@Override
	public String getDescription() {
		return(translationCore.translate("Module for updating the software and firmware of devices."));
	}

	@Override
	public void onLoad() throws ModuleException {
		logger.info("Loading module: " + this.getId());
		// register updater parsers
		Settings.getInstance().addParser(new ProjectorUpdateSettingsParser());
		
		supportedGraphComponentHook = new GraphComponentActionSupport_ExtensionHook();
		desktopController = new ProjectorUpdaterDesktopController();
	}

	@Override
	public void onAfterLoad() {
		// nothing todo
	}

	@Override
	public void onAppletReload() throws ModuleException {
		// nothing todo
	}

	@Override
	public void onUnLoad() throws ModuleException, VetoException {
		// check if there is a device update in progress
		// if so, throw VetoException
		int cnt = DeviceUpdateManager.getCurrentDeviceUpdatesCount();
		MessageDialog dlg = null;
		if( cnt == 1 ) {
			dlg = MessageDialog.createWarningDialog("A projector is being updated.\nYou cannot close the application when a projector is being updated.");
		}
		else if( cnt > 1 ) {
			dlg = MessageDialog.createWarningDialog(cnt + " projectors are being updated.\nYou cannot close the application when projectors are being updated.");
		}
		
		// The dialog is shown before the veto is thrown, so the user sees why closing was refused.
		// Desktop cleanup is skipped in that case.
		if( dlg != null ) {
			dlg.setVisible(true);
			throw new VetoException("Projector update in progress!");
		}
		
		if( desktop != null )
			desktop.cleanUp();
	}

	@Override
	public void onActivate() throws ModuleException {
		// nothing todo
	}

	@Override
	public void onDeactivate() throws ModuleException, DeactivationRefusedException {
		// nothing todo
	}
	
	@Override
	public BaseApplicationDesktop getDesktop() {
		// Each call attaches this module's controller to the singleton desktop and records it for
		// cleanup in onUnLoad.
		desktop = CoreDesktop.getInstance();
		desktop.setController(desktopController);
		return(desktop);
	}

	@Override
	public MultiLingualAction getModuleAction() {
		// Builds a new action object on each call.
		return(new ModuleAction());
	}

	@Override
	public JMenu[] getModuleMenus() {
		return(null);
		
	}

	@Override
	public Action[] getToolbarButtons() {
		return(null);
	
	}

	
	/**
	 * The action representing this module.
	 */
	private class ModuleAction extends MultiLingualAction {

		private static final long serialVersionUID = -6925471219698031145L;

		public ModuleAction() {
			// Label and tooltip pass through the module's translator, so they follow the active
			// language.
			super(translationCore.translate("Updater"));
			setTooltipString(translationCore.translate("Module to update devices"));
			setIcon(ImageLoader.getImageIcon("/images/projectorupdater_icon.png"));
			
		}
		
		/**
		 * Triggering the action does nothing here.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
		}
	}

	@Override
	public void eventFired(BaseModuleEvent event) {
	}
	
	/**
	 * Return extension hook to support graph component (right-click) actions.
	 */
	public static GraphComponentActionSupport_ExtensionHook getGraphComponentActionExtensionHook() {
		return(supportedGraphComponentHook);
	}
	
}
