package com.ralletor.toolset.plugin;

import java.util.List;

/**
 * An extension hook is a facility that maintains a list of Extensions references
 * and has an additional ability to keep some Parameters. 
 */
public abstract interface ExtensionHook {

	/**
	 * @return the unique identifier for this Extension point. 
	 */
	public String getHookID();

	/**
	 * Add an extension to this extension point.
	 * @param extension the Extension.
	 */
	public void addExtension(Extension extension);

	/**
	 * Add an extension to this extension point, to be handled for the given reason. Hooks that
	 * know no reasons add it as {@link #addExtension(Extension)} does.
	 */
	public default void addExtension(Extension extension, Object handleReason) {
		addExtension(extension);
	}

	/**
	 * Remove an extension from this extension point. 
	 * @param extension the Extension.
	 */
	public void removeExtension(Extension extension);

	/**
	 * Get a list of all Extensions on this extension point.
	 * @return the list of Extensions.
	 */
	public List<Extension> getExtensions();
	
	/**
	 * Get an EnvironmentParameter, identified by the given key, that was (can have been)
	 * registered with the ExtensionHook.
	 * @param key the key for the parameter
	 * @return the parameter object.
	 */
	public Object getEnvironmentParameter(String key);

	/**
	 * @return the list of registered Environment Parameter keys.
	 */
	public List<String> getEnvironmentParameterKeys();

	/**
	 * Stores a parameter under key for lookup through getEnvironmentParameter. In
	 * AbstractExtensionHook a later value for the same key replaces the earlier one.
	 */
	public void setEnvironmentParameter(String key, Object value);
	
}
