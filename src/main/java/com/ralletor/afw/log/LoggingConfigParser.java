package com.ralletor.afw.log;

import com.ralletor.afw.config.ConfigParser;
import com.ralletor.afw.config.ConfigParserException;

import org.w3c.dom.Element;

/**
 * Config parser for the "framework" section of the configuration file.
 * Parsing is not supported; calling parse throws an UnsupportedOperationException.
 */
public class LoggingConfigParser extends ConfigParser {
	
	/** @see ConfigParser#getTagName() */
	public String getTagName() {
		// This parser claims the "framework" section of the configuration file.
		return "framework";
	}

	/** @see ConfigParser#parse(org.w3c.dom.Element) */
	public void parse(Element element) throws ConfigParserException {

            // This is unchecked, so it passes through any handler that only catches
            // ConfigParserException.
            throw new UnsupportedOperationException("This method does nothing, should this Parser still be used ?");
	}

}
