/*
 * Holds one table row: a plugin description, its checkbox state and its new-or-update flag.
 */
package com.ralletor.toolset.plugin.ui;

import com.ralletor.toolset.plugin.TempPluginDescription;

public class PluginTableElement {
	public TempPluginDescription pluginDescr;
	public boolean selected;
	public boolean isNew;

}
