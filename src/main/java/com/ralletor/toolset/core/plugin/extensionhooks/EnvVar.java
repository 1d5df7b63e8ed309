/*
 * Stores three UI objects (the graph component, the properties panel and a popup menu) as
 * environment parameters on an extension hook under fixed string keys, and reads them back with
 * matching casts. The code that fills a hook and the handlers that read it therefore share one set
 * of keys and types.
 */
package com.ralletor.toolset.core.plugin.extensionhooks;

import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.ExtensionHook;

import javax.swing.JPopupMenu;

/**
 * The environment parameters that the toolset hands to extension handlers through their hook.
 */
public class EnvVar {

	public static final String GRAPH_COMPONENT = "graph.component";

	public static final String PROPERTIES_PANEL = "properties.panel";

	public static final String POPUP_MENU = "popup.menu";

	public static void setGraphComponent(ExtensionHook hook, AbstractGraphComponent comp) {
		hook.setEnvironmentParameter(GRAPH_COMPONENT, comp);
	}

	/**
	 * The cast throws ClassCastException if an object other than an AbstractGraphComponent was
	 * stored under this key; the same holds for the other two getters.
	 */
	public static AbstractGraphComponent getGraphComponent(ExtensionHook hook) {
		return (AbstractGraphComponent) hook.getEnvironmentParameter(GRAPH_COMPONENT);
	}

	public static void setPropertiesPanel(ExtensionHook hook, PropertiesPanel panel) {
		hook.setEnvironmentParameter(PROPERTIES_PANEL, panel);
	}

	public static PropertiesPanel getPropertiesPanel(ExtensionHook hook) {
		return (PropertiesPanel) hook.getEnvironmentParameter(PROPERTIES_PANEL);
	}

	public static void setPopupMenu(ExtensionHook hook, JPopupMenu menu) {
		hook.setEnvironmentParameter(POPUP_MENU, menu);
	}

	public static JPopupMenu getPopupMenu(ExtensionHook hook) {
		return (JPopupMenu) hook.getEnvironmentParameter(POPUP_MENU);
	}
}
