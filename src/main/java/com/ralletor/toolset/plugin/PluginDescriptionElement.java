/*
 * Contract that every descriptor part follows: a tag name, parsing from a DOM element, and
 * cleanup.
 */
package com.ralletor.toolset.plugin;

import org.w3c.dom.Element;

public interface PluginDescriptionElement
{
	public String getTagname();
	public void parsePluginDescriptionElement(Element el) throws Exception;
	public void cleanUp();
}
