package com.ralletor.toolset.plugin;

public abstract class Dependency implements PluginDescriptionElement {

	public static final String TAG_DEPENDENCY = "dependency";

	/**
	 * @return the tagname for this PluginDescriptionElement.
	 */
	@Override
	public String getTagname() {
		return "dependency";
	}

	/**
	 * @return the required plugin ID
	 */
	public abstract String getRequiredPluginID();

	/**
	 * Holds nothing, so there is nothing to release.
	 */
	@Override
	public void cleanUp() { }
}
