package com.ralletor.ptoolset.updater.extensionhooks;

import com.ralletor.toolset.core.plugin.extensionhooks.DeviceIDBasedExtensionHook;

/**
 * Extension hook for supported graphcomponent actions (right-click a projector).
 * 
 * Reasons: 
 * - component.activated: a projector graph component is activated
 * - component.popup.requested: the user right-clicks a graph component, popupmenu is required
 */
public class GraphComponentActionSupport_ExtensionHook extends DeviceIDBasedExtensionHook {
	
	/**
	 * Extensions registered under this id are looked up by device type and are called with the
	 * reasons listed above.
	 */
	private static final String HOOK_ID = "projectorupdater.graph.action.support";								
															
	public GraphComponentActionSupport_ExtensionHook() {
		super(HOOK_ID);		
	}

}
