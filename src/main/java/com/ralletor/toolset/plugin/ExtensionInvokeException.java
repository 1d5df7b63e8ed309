/*
 * Checked exception that ExtensionHandler.process declares for a handler that cannot go on
 * processing; it holds no state of its own.
 */
package com.ralletor.toolset.plugin;

public class ExtensionInvokeException extends Exception {

	public ExtensionInvokeException() {
		super();
	}

	public ExtensionInvokeException(String message) {
		super(message);
	}

	public ExtensionInvokeException(String message, Throwable cause) {
		super(message, cause);
	}

	public ExtensionInvokeException(Throwable cause) {
		super(cause);
	}
}
