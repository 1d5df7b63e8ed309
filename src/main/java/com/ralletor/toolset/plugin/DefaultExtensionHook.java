/*
 * Concrete hook adding nothing to AbstractExtensionHook; a non-null ID registers it.
 */
package com.ralletor.toolset.plugin;

public class DefaultExtensionHook extends AbstractExtensionHook {

	public DefaultExtensionHook() {
		super();
	}
	
	public DefaultExtensionHook(String hookID) {
		super(hookID);
	}

}
