package com.ralletor.toolset.plugin;

/**
 * Thrown when a plugin cannot be started or shut down.
 */
public class PluginException extends Exception {

	private static final long serialVersionUID = 1L;

	public PluginException(String msg) {
		super(msg);
	}
}
