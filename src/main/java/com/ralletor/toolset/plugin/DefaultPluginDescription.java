/*
 * Builds the plugin object for a description. It uses the description's classname, or
 * DefaultPlugin when none is given, installs the runtime libraries, and then creates the instance
 * by reflection. Any failure, including a class that is not an AbstractPlugin, is logged with the
 * plugin's ID and name. The method then returns a DefaultDisabledPlugin holding the exception, so
 * it never returns null.
 */
package com.ralletor.toolset.plugin;

import com.ralletor.util.lang.ReflectionUtils;

import java.io.File;

public class DefaultPluginDescription extends PluginDescription {

	public DefaultPluginDescription(File file) throws Exception {
		super(file);
	}

	@Override
	protected AbstractPlugin createPluginInstance() {
		AbstractPlugin plugin = null;
		String cname = this.getPluginClassname();
		if (cname == null) {
			// use the default plugin class if the XML does not say 
			// else.
			cname = DefaultPlugin.class.getName();
		}
		
		try {
			this.installRuntimeLibraries();
			
			// Have exceptions while loading: they are most probably because of missing components.
			
			Object o = ReflectionUtils.createInstanceOf(cname);
	
			if (!(o instanceof AbstractPlugin)) {
				throw new Exception(cname + " is not a subclass of Plugin");
			}
			
			plugin = (AbstractPlugin)o;
		} 
		
		catch (Exception e) {
			getLogger().error("=== Error creating plugin instance ===");
			getLogger().error("Plugin ID    = " + getID());
			getLogger().error("Plugin name  = " + getName());
			getLogger().error("Error : " + e.getMessage(), e);
			plugin = new DefaultDisabledPlugin(e);
			getLogger().error("Default disabled plugin created for this plugin.");
			getLogger().error("=====================================");
		}
		
		return plugin;
	}

}
