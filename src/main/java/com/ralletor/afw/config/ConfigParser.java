package com.ralletor.afw.config;

import com.ralletor.afw.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Abstract base class for a configuration parser. Parsers take care of parsing
 * a (typically) single node.
 * 
 */
public abstract class ConfigParser {
	private Logger logger = Logger.getInstanceFor(this);

	protected static final String GENERAL_SETTING = "setting";

	protected static final String GENERAL_SETTING_NAME = "name";

	protected static final String GENERAL_SETTING_VALUE = "value";

	/**
	 * Returns the xml tagname of the node that this parser is able to parse.
	 */
	abstract public String getTagName();

	/**
	 * Parses the given element
	 * 
	 * @param element
	 *            the element that needs to be parsed
	 * @throws ConfigParserException
	 */
	abstract public void parse(Element element) throws ConfigParserException;

	/**
	 * Returns the value of the given attribute within the given node.
	 * 
	 * @param element
	 *            the element that contains the attribute
	 * @param attributeName
	 *            the name of the attribute to retrieve
	 * @param isMandatory
	 *            indicates whether the attribute is mandatory
	 * @return the value of the attribute as a String
	 * @throws Exception
	 *             in case attribute is mandatory, but somehow not found
	 */
	protected String getAttributeFromElement(Element element, String attributeName, boolean isMandatory)
			throws Exception {
		String value = element.getAttribute(attributeName);
		if (isMandatory) {
			if (value == null || value.trim().length() == 0) {
				throw new Exception("Mandatory attribute '" + attributeName + "' not found in element '"
						+ element.getTagName() + "'");
			}
		}
		return value;
	}

	/**
	 * Returns the general settings as name-value pairs. General setting
	 * elements are <setting name="name" value="value" /> elements. Note that
	 * these settings are stored in a map, but if name (or value) is empty, the
	 * setting is skipped, or an exception is thrown if failOnError is true
	 * 
	 * @param element
	 *            the element (node) that could have children (setting) elements
	 * @param failOnError
	 *            indicates whether an exception should be thrown in case a
	 *            setting could not be parsed
	 * @return the settings that were found, as a map.
	 * @throws Exception
	 *             in case a setting could not be parsed, and failOnError is
	 *             'true'
	 */
	protected Map<String, String> parseSettings(Element element, boolean failOnError) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		NodeList list = element.getElementsByTagName(GENERAL_SETTING);
		for (int i = 0; list != null && i < list.getLength(); i++) {
			Element setting = (Element) list.item(i);
			try {
				String name = getAttributeFromElement(setting, GENERAL_SETTING_NAME, true);
				String value = getAttributeFromElement(setting, GENERAL_SETTING_VALUE, true);
				if (name != null && name.trim().length() > 0 && value != null && value.trim().length() > 0) {
					map.put(name, value);
				}
			} catch (Exception e) {
				if (failOnError) {
					throw e;
				}
			}
		}
		return map;
	}

	/**
	 * Returns a logger that can be used by subclasses
	 * 
	 * @return a logger that can be used by subclasses
	 */
	protected Logger getLogger() {
		return logger;
	}

}
