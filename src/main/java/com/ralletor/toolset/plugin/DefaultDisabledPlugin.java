/*
 * Plugin used when creating the real one failed: it keeps the exception and always reports itself
 * disabled.
 */
package com.ralletor.toolset.plugin;

public class DefaultDisabledPlugin extends DefaultPlugin {
	
	private Exception error;
	
	public DefaultDisabledPlugin(Exception e) {
		this.error = e;
	}
	
	public Exception getError() { return error; }
	
	@Override
	public final boolean isEnabled() { return false; }
}
