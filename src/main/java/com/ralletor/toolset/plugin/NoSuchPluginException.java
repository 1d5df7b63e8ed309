/*
 * Checked exception with no state of its own; its constructors forward message and cause to
 * Exception.
 */
package com.ralletor.toolset.plugin;

public class NoSuchPluginException extends Exception {

	public NoSuchPluginException() {
		super();
	}

	public NoSuchPluginException(String message) {
		super(message);
	}

	public NoSuchPluginException(String message, Throwable cause) {
		super(message, cause);
	}

	public NoSuchPluginException(Throwable cause) {
		super(cause);
	}
}
