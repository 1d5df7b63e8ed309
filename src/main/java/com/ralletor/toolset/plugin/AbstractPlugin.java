package com.ralletor.toolset.plugin;

import com.ralletor.afw.log.Logger;

/**
 * Abstract base class for Plugin implementations. 
 * This class not called 'Plugin' since the Plugin classname can be different (is taken from the PluginDescription).
 *
 */
public abstract class AbstractPlugin {

	private Logger logger = Logger.getInstanceFor(this);
	
	private boolean started;
	private boolean shutdown;
	private PluginDescription pluginDescription;
	
	
	/**
	 * Method called when the Plugin is to be started up.
	 * @throws PluginException when the startup fails.
	 */
	protected abstract void doStartup() throws PluginException;
	
	/**
	 * Method called then the Plugin is shut down.
	 * @throws PluginException when the shutdown fails.
	 */
	protected abstract void doShutdown() throws PluginException;
	
	/**
	 * @return true when the Plugin is enabled.
	 */
	public abstract boolean isEnabled();
	
	/**
	 * Default constructor.
	 */
	public AbstractPlugin() {
		// nothing to do.
	}
	
	/**
	 * Construct the plugin with the specified PluginDescription.
	 * @param pluginDescription the plugin's description.
	 */
	public AbstractPlugin(PluginDescription pluginDescription) {
		this.setDescription(pluginDescription);
	}
	
	/**
	 * Specify the PluginDescription for this plugin.
	 * @param pluginDescription the PluginDescription.
	 */
	public void setDescription(PluginDescription pluginDescription) {
		this.pluginDescription = pluginDescription;
	}

	/**
	 * Get the PluginDescription associated with this item.
	 * @return the PluginDescription.
	 */
	public PluginDescription getDescription() {
		return this.pluginDescription;
	}
	
	/**
	 * @return true when the Plugin has been started.
	 */
	public boolean isStarted() { return started; }
	
	/**
	 * @return true when the Plugin has been shut down.
	 */
	public boolean isShutdown() { return shutdown; }

	/**
	 * Start up the plugin.
	 * @throws PluginException when the startup fails.
	 */
	public void startup() throws PluginException {
		// started is set even when doStartup throws, so a failed startup cannot be retried: a
		// second call fails with "Already started".
		if (!started) {
			try {
				doStartup();
			} finally {
				started = true;
			}
		} else {
			throw new PluginException("Already started");
		}
	}

	/**
	 * Shut down the plugin.
	 * @throws PluginException when the shutdown fails.
	 */
	public void shutdown() throws PluginException {
		// Allowed only after startup and only once, because the shutdown flag is never reset. A
		// plugin started again after shutdown still throws "Already shut down" here.
		if (!isStarted() || isShutdown()) {
			if (isShutdown()) {
				throw new PluginException("Already shut down");
			} else if (!isStarted()) {
				throw new PluginException("Not started");
			}
		} else {
			// If doShutdown throws, both flags stay unchanged and shutdown may be called again.
			doShutdown();
			started = false;
			shutdown = true;
		}
	}
	
	protected Logger getLogger() { 
		// Recreates the logger on demand if the field is null.
		if (logger == null) {
			logger = Logger.getInstanceFor(this);
		}
		return logger;
	}


}
