/*
 * Connects the updater to the core desktop. While it is the active controller, it registers a
 * shared update decorator with AbstractGraphComponent. It turns activation and right-click of
 * device components into calls on an extension that the module's graph-action hook finds by device
 * type. The graph component, and either a properties panel or a popup menu, are set on the hook
 * through EnvVar before the extension handler is called with a reason string; the desktop then
 * shows that panel or menu. Devices with no extension raise UnsupportedDeviceException.
 */
package com.ralletor.ptoolset.updater;

import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.updater.extensionhooks.GraphComponentActionSupport_ExtensionHook;
import com.ralletor.ptoolset.updater.ui.configgraph.GraphComponent_UpdateDecorator;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configgraph.ConfigGraphPanel;
import com.ralletor.toolset.core.configgraph.PropertiesSection;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.desktop.AbstractCoreDesktopController;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.desktop.UnsupportedDeviceException;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.Extension;

import java.awt.BorderLayout;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class ProjectorUpdaterDesktopController extends AbstractCoreDesktopController {

	/**
	 * One static instance is shared by every controller instance, so removeDecorator in
	 * onControlDone takes out the same object that onControlStarted added.
	 */
	private final static GraphComponent_UpdateDecorator decorator;
	
	static {
		decorator = new GraphComponent_UpdateDecorator();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ralletor.toolset.core.desktop.AbstractCoreDesktopController#onControlStarted()
	 */
	public void onControlStarted() {
		// Refreshing right after adding lets existing components show update state without waiting
		// for the next DeviceUpdateManager notification.
		AbstractGraphComponent.addDecorator(decorator);
		AbstractGraphComponent.refreshDecorators();
		
		// make sure the collapsible bottompanel is visible
		CoreDesktop.getInstance().setBottomPanelVisible(true);
	}

	@Override
	public void onControlDone() {
		AbstractGraphComponent.removeDecorator(decorator);	
		AbstractGraphComponent.refreshDecorators();
	}

	@Override
	public AbstractButton[] getCoreDesktopToolbarButtons() {
		return(null);
	}
	
	@Override
	public JPanel[] getCoreDesktopBottomPanels() {
		return(null);
	}

	
	/**
	 * isSubSequentCall comes from the base class. When it reports true, the activation is only
	 * logged and the properties section is left as it is.
	 */
	public void onGraphComponentActivated(AbstractGraphComponent comp) throws UnsupportedDeviceException {
		
		// only the first of repeated activation calls is handled
		if( this.isSubSequentCall() ) 
		    this.getLogger().debug("Blocked a subsequent call");
		else {
			this.getLogger().debug("First call");
		    this.singleCallOnGraphComponentActivated(comp);
		}
	}
	
	
	public void singleCallOnGraphComponentActivated(AbstractGraphComponent comp) throws UnsupportedDeviceException {
		
		CoreDesktop desktop = CoreDesktop.getInstance();
		PropertiesSection propsSection = desktop.getPropertiesSection();
		// The section is cleared before the device checks, so a non-device selection or a missing
		// extension leaves it empty.
		propsSection.reset();
		
		// check if the selected DAO is indeed a device before casting it
		ConfigGraphPanel p = desktop.getConfigGraphPanel();
		// The device is taken from the graph panel's current selection, not from comp's own data
		// object; comp is only passed on to the hook.
		AbstractDataObject dao = p.getSelectedDataObject();
		if( dao != null && dao instanceof AbstractDeviceDataObject ) {			
			AbstractDeviceDataObject deviceDao = (AbstractDeviceDataObject) dao;
			GraphComponentActionSupport_ExtensionHook hook = ProjectorUpdaterModule.getGraphComponentActionExtensionHook();
			
			
			// only draw the properties pane if there is a plugin for this device;
			// if there is not, throw a checked exception to indicate this
						
			Extension ext = hook.getExtensionForDeviceID(deviceDao.getType());
			if( ext == null ) {
				this.getLogger().debug("onGraphComponentActivated(): Cannot get (updater) extension for device of type " + deviceDao.getType() );
				throw new UnsupportedDeviceException("No plug-in for projector " + deviceDao.getType() + "." );				
			}						
			
			// The Thread is used only as a Runnable. invokeLater calls its run method on the Swing
			// event thread and the thread itself is never started, so the handler and the UI
			// changes both run on the event thread.
			Thread t = new Thread("ProjectorUpdaterDesktopController_ComponentActivated_Thread") {
				public void run() {
					// These EnvVar values go onto the shared hook, which is then passed to the
					// handler together with the reason.
					EnvVar.setGraphComponent(hook, comp);
					String reason = "component.activated";												
					PropertiesPanel panel = new PropertiesPanel("projector");
					EnvVar.setPropertiesPanel(hook, panel);
					
					try {
						ext.getHandler().process(ext,hook, reason);
						// The panel is installed only if the handler returns without an exception;
						// on failure, an error label is added instead.
						propsSection.setPropertiesPanel(panel);
					} 
					catch (Exception e) {
						getLogger().error("Failed to invoke extension handler", e);
						propsSection.add(new JLabel("Failed to invoke extension handler."), BorderLayout.NORTH);
					}
					
					// Both refreshes run on the success path and on the failure path, so the reset
					// or filled section is redrawn either way.
					propsSection.refreshUI();
					CoreDesktop.getInstance().updateUI();					
				}
			};
			SwingUtilities.invokeLater(t);
						
		} else {
			// this controller is not interested in the graph component
		}
	}

	@Override
	public void onGraphComponentSelected(AbstractGraphComponent[] comp) throws UnsupportedDeviceException{
		// projector selection is not relevant for the updater
	}

	@Override
	public void onSecondaryGraphComponentActivated(
			AbstractGraphComponent secondaryComponent,
			AbstractGraphComponent primaryComponent) throws UnsupportedDeviceException{
		// we don't do anything specific for a secondary component 
	}


	@Override
	public JPopupMenu onGraphComponentPopupRequested(AbstractGraphComponent comp) throws UnsupportedDeviceException{
		JPopupMenu menu = null;
		AbstractDeviceDataObject dataObject = comp.getDataObject();
		// A non-projector object gets no menu and no exception, unlike a projector with no
		// extension.
		if (dataObject  == null || !(dataObject instanceof AbstractProjectorDataObject) ) {
			// Not supported
		}
		else {
			AbstractProjectorDataObject projectorDao = (AbstractProjectorDataObject) dataObject;
			GraphComponentActionSupport_ExtensionHook hook = ProjectorUpdaterModule.getGraphComponentActionExtensionHook();
						
			// only draw the popup menu if there is a plugin for this projector;
			// if there is not, throw a checked exception to indicate this
									
			Extension ext = hook.getExtensionForDeviceID(projectorDao.getType());
			if( ext == null ) {
				this.getLogger().debug("onGraphComponentPopupRequested(): Cannot get extension for projector of type " + projectorDao.getType() );
				throw new UnsupportedDeviceException("No plug-in for projector " + projectorDao.getType() + "." );				
			} 
			else {
			
				menu = new JPopupMenu();
				String reason = "component.popup.requested";
				// The component and the new empty menu are put on the hook before the handler
				// runs, and the handler receives them through the hook.
				EnvVar.setGraphComponent(hook, comp);
				EnvVar.setPopupMenu(hook, menu);
				try {
					ext.getHandler().process(ext,hook, reason);
				} catch (Exception e){
					this.getLogger().error("Failed to invoke extension handler", e);
				}
			
				// If the handler adds no items, or fails before adding any, the result is null
				// rather than an empty menu.
				if( menu.getComponentCount() == 0 )
					menu = null;
			}
		}
		return menu;
	}
	
	
	

}
