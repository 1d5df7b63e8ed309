package com.ralletor.toolset.plugin;

/**
 * The default plugin implementation.  
 *
 */
public class DefaultPlugin extends AbstractPlugin {

	
	/**
	 * Used when the description names no plugin class. Startup and shutdown do nothing, and it
	 * always reports enabled.
	 */
	public DefaultPlugin() {
		super();
	}
	
	public DefaultPlugin(PluginDescription pluginDescription) {
		super(pluginDescription);
	}
	
	/**
	 * Method called when the Plugin is to be started up.
	 * @throws PluginException when the startup fails.
	 */
	@Override
	protected void doStartup() throws PluginException {
	}
	
	/**
	 * Method called then the Plugin is shut down.
	 * @throws PluginException when the shutdown fails.
	 */
	@Override
	protected void doShutdown() throws PluginException {
	}
	
	/**
	 * @return true when the Plugin is enabled.
	 */
	@Override
	public boolean isEnabled() { return true; }
}
