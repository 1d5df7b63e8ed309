/*
 * Reads a runtime library path from a plugin description element that must be named 'runtime',
 * whose required 'library' attribute gives the path; any other tag name throws.
 */
package com.ralletor.toolset.plugin;

import org.w3c.dom.Element;

public class DefaultRuntimeLibrary extends RuntimeLibrary {

	private String library;

	/** Attribute for the runtime library */
	public static final String ATTR_RUNTIME_LIBRARY = "library";

	@Override
	public String getLibraryPath() { return library; }

	@Override
	public void parsePluginDescriptionElement(Element el) throws Exception {
		if (!"runtime".equalsIgnoreCase(el.getTagName())) {
			throw new Exception("Invalid tagname for a runtime tag: '" + el.getTagName() + "'");
		}
		this.library = PluginDescription.parseAttribute(el, ATTR_RUNTIME_LIBRARY, true);
	}

}
