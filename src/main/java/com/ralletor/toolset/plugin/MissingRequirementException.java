/*
 * Signals an unmet plugin dependency and can carry the dependency and the plugin concerned. The
 * constructors that take a dependency build the message from its required plugin ID. The one that
 * also takes a plugin adds the ID from the plugin's description.
 */
package com.ralletor.toolset.plugin;

public class MissingRequirementException extends Exception {

	private DefaultDependency dep;
	private AbstractPlugin plugin;

	public MissingRequirementException(String msg) {
		this(msg, null, null);
	}
	
	public MissingRequirementException(DefaultDependency dep) {
		this("Required component '" + dep.getRequiredPluginID() + "' is missing", dep, null);
	}
	
	public MissingRequirementException(DefaultDependency dep, AbstractPlugin plugin) {		
		// dep, plugin and plugin.getDescription() must all be non-null, since the message is built
		// before delegating.
		this("Required component '" + dep.getRequiredPluginID() + "' for plugin " + 
				plugin.getDescription().getID() + "' is missing.", dep, plugin);
	}
	
	public MissingRequirementException(String msg, DefaultDependency dep, AbstractPlugin plugin) {		
		super(msg);
		this.dep = dep;
		this.plugin = plugin;
	}
	
	public DefaultDependency getDependency() { return dep; }
	public AbstractPlugin getPlugin() { return plugin; }
}
