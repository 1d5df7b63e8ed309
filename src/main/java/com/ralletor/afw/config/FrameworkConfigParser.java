/*
 * Reads the framework element of the config file. Each plugin entry under the first plugins
 * element is registered with PluginManager. Each parser class named under the first config_parsers
 * element is instantiated and added to the framework's ConfigLoader. A missing plugins element
 * aborts with ConfigParserException, while a bad single entry is printed and skipped. ConfigLoader
 * looks up parsers afresh for every root child, so parsers added here apply to elements that
 * follow framework in the file.
 */
package com.ralletor.afw.config;

import com.ralletor.afw.Framework;
import com.ralletor.afw.plugin.PluginException;
import com.ralletor.afw.plugin.PluginManager;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A parser that parses the "framework" xml node within the config file.
 * 
 */
public class FrameworkConfigParser extends ConfigParser {

	@Override
	public String getTagName() {
		return ConfigConstants.FRAMEWORK_NODE;
	}

	@Override
	public void parse(Element element) throws ConfigParserException {
		// getElementsByTagName searches all descendants, and item(0) is null when none match, so
		// only the first plugins element in document order is used.
		Element pluginRoot = (Element) element.getElementsByTagName(ConfigConstants.PLUGINS_NODE).item(0);
		if (pluginRoot == null) {
			throw new ConfigParserException("No plugin node ('" + ConfigConstants.PLUGINS_NODE + "') found.");
		} else {
			NodeList list = pluginRoot.getElementsByTagName(ConfigConstants.PLUGIN_ELEMENT);
			// Plugin elements nested at any depth below plugins are included, not only direct
			// children.
			for (int i = 0; i < list.getLength(); i++) {
				Element plugin = (Element) list.item(i);
				try {
					parsePlugin(plugin);
				} catch (PluginException e) {
					System.out.println("Failed to register plugin: " + e.getMessage());
				} catch (Exception e) {
					System.out.println("Failed to parse plugin property: " + e.getMessage());
				}
			}
		}
		// read the additional configuration parsers and register them
		Element parsersRoot = (Element) element.getElementsByTagName(ConfigConstants.CONFIG_PARSERS_NODE).item(0); //$NON-NLS-1$ 
		// Unlike plugins, the config_parsers element is optional.
		if (parsersRoot != null) {
			NodeList list = parsersRoot.getElementsByTagName(ConfigConstants.CONFIG_PARSER_ELEMENT);
			for (int i = 0; i < list.getLength(); i++) {
				Element parser = (Element) list.item(i);
				try {
					parseParser(parser);
				} catch (PluginException e) {
					System.out.println("Failed to register parser: " + e.getMessage());
				} catch (Exception e) {
					System.out.println("Failed to parse parser property: " + e.getMessage());
				}
			}
		}
	}

	/**
	 * Parses a single plugin
	 * 
	 * @param pluginElement
	 *            the element to parse
	 * @throws Exception
	 *             in case something's gone wrong
	 * @throws PluginException
	 *             in case plugin already exists
	 */
	private void parsePlugin(Element pluginElement) throws Exception, PluginException {
		// Elements from the list in parse always pass this check; it matters only for other
		// callers.
		if (!pluginElement.getTagName().equals(ConfigConstants.PLUGIN_ELEMENT)) {
			throw new IllegalArgumentException("Can only parse '" + ConfigConstants.PLUGIN_ELEMENT
					+ "' elements, no '" + pluginElement.getTagName() + "' elements.");
		}
		// A blank or absent type or class throws; parse prints that as a plugin property failure.
		// id is optional, and whatever it holds is passed through unchanged.
		String type = getAttributeFromElement(pluginElement, ConfigConstants.PLUGIN_TYPE_PARAM, true);
		String className = getAttributeFromElement(pluginElement, ConfigConstants.PLUGIN_CLASS_PARAM, true);
		String id = getAttributeFromElement(pluginElement, ConfigConstants.PLUGIN_ID_PARAM, false);
		PluginManager.getInstance().register(type, className, id);
	}

	/**
	 * Parses a parser
	 * 
	 * @param parserElement
	 * @throws Exception
	 */
	private void parseParser(Element parserElement) throws Exception {
		if (!parserElement.getTagName().equals(ConfigConstants.CONFIG_PARSER_ELEMENT)) {
			throw new IllegalArgumentException("Can only parse '" + ConfigConstants.CONFIG_PARSER_ELEMENT
					+ "' elements, no '" + parserElement.getTagName() + "' elements.");
		}
		String className = getAttributeFromElement(parserElement, ConfigConstants.CONFIG_PARSER_CLASS_PARAM, true);
		// try to load
		ConfigParser parser = null;
		try {
			// The class needs a public no-argument constructor for newInstance to succeed.
			Class c = Class.forName(className);
			Object o = c.newInstance();
			// This exception is caught by the generic catch below, so its text ends up after
			// "could not be loaded : ".
			if (!(o instanceof ConfigParser)) {
				throw new Exception("Configuration parser '" + className
						+ "' is not a valid parser. It does not extend from 'com.ralletor.afw.config.ConfigParser'.");
			}
			// Only a parser that passes every check reaches addParser, which ignores a parser
			// already registered.
			parser = (ConfigParser) o;
		} catch (ClassNotFoundException e) {
			throw new Exception("Configuration parser '" + className
					+ "' could not be loaded : could not find class in current classpath.");
		} catch (Exception e) {
			throw new Exception("Configuration parser '" + className + "' could not be loaded : " + e.getMessage());
		}
		// and add
		Framework.getInstance().getConfigLoader().addParser(parser);
	}

}
