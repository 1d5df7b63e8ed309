/*
 * Keeps a list of extensions with no repeats and a map of environment parameters, and registers
 * itself with PluginManager under its hook ID. The constructor that takes an ID registers at once
 * when that ID is non-null. setHookID drops the registration under the old ID before taking and
 * registering the new one. getExtensions returns a new list, so later add or remove calls don't
 * change a list a caller is already iterating.
 */
package com.ralletor.toolset.plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public  abstract class AbstractExtensionHook implements ExtensionHook {


	private List<Extension> extensions = new ArrayList<Extension>();
	protected HashMap<String, Object> environmentVariables = new HashMap<String, Object>();

	// extension point id:
	protected String hookID;

	/**
	 * Without an ID the hook stays unregistered until a subclass calls setHookID.
	 */
	protected AbstractExtensionHook() {
		this(null);
	}
	
	protected AbstractExtensionHook(String hookID) {
		if (hookID != null) {
			setHookID(hookID);
		}
	}
	
	@Override
	public String getHookID() { return hookID; }

	@Override
	public void addExtension(Extension extension) {
		// contains uses equals, so an extension added twice is listed only once.
		if (!extensions.contains(extension)) {
			extensions.add(extension);
		}
	}

	@Override
	public void removeExtension(Extension extension) {
		extensions.remove(extension);
	}

	@Override
	public List<Extension> getExtensions() { return new ArrayList<Extension>(extensions); }

	@Override
	public Object getEnvironmentParameter(String key) {
		return environmentVariables.get(key);
	}

	@Override
	public void setEnvironmentParameter(String key, Object value) {
		environmentVariables.put(key, value);
	}

	@Override
	public List<String> getEnvironmentParameterKeys() {
		return null;
	}

	// can be called by derivatives to unregister and register this hook with a new hook ID.
	protected void setHookID(String hookID) {
		// The old registration is dropped before the ID changes; passing null leaves the hook
		// unregistered.
		if (this.hookID != null) {
			PluginManager.unregisterExtensionHook(this);
		}
		this.hookID = hookID;
		if (this.hookID != null) {
			PluginManager.registerExtensionHook(this);
		}
	}
}
