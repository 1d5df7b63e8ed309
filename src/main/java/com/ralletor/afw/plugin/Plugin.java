package com.ralletor.afw.plugin;

/**
 * The interface for plugins.
 * Defines all the methods a <i>plugin</i> should at least implement.
 */


public interface Plugin {

	/**
	 * After a succesful loading of the plugin, 'onLoad()' will be called. The plugin can assume all
	 * of the other plugins have been loaded before.
	 * @throws PluginException 
	 */
	public abstract void onLoad() throws PluginException;

	/**
	 * Just the opposite of onLoad()
	 * @throws PluginException 
	 */
	public abstract void onUnload() throws PluginException;

	/**
	 * The ID can be used to check whether this plugin has already be loaded.[The caller should store
	 * IDs of loaded plugins.]
	 * 
	 * 
	 * @return an ID identifying the plugin.
	 */
	public abstract String getID();
}
