package com.ralletor.toolset.plugin.install;

/**
 * Plugin Install notifications.
 */
public interface PluginInstallListener {

	/**
	 * This is called when the installation <br/>
	 * has started.
	 */
	public void onInstallStarted();
	
	/**
	 * This is called when the installation<br/>
	 * has terminated (successful or error).
	 * 
	 * @param error exception in case of errors, null otherwise
	 */
	public void onInstallDone( Exception error );
}
