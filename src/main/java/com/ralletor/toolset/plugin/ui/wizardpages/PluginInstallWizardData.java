package com.ralletor.toolset.plugin.ui.wizardpages;

import com.ralletor.toolset.plugin.install.PluginInstallFile;

/**
 * Class to store the data that is exchanged between the wizard pages
 * 
 * 
 */
public class PluginInstallWizardData {
	public PluginInstallFile tpiFile; // file that is being installed
	public String pluginName; // name of the plugin that is being installed
	public Exception installError; // error that occured
	/**
	 * Set true by the install page on Next; the result page checks it before showing an outcome.
	 */
	public boolean installed; // true if installed
	public boolean shutdownApp; // true if application needs to be shutdown
}
