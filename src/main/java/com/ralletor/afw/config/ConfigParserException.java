package com.ralletor.afw.config;

import com.ralletor.util.NestedException;

/**
 * Exception type to be thrown within ConfigParser subclasses
 * 
 */
public class ConfigParserException extends NestedException {

	/**
	 * Creates a new ConfigParserException
	 * 
	 * @param msg
	 *            the error message to specify
	 */
	public ConfigParserException(String msg) {
		super(msg, null);
	}

	/**
	 * Creates a new ConfigParserException
	 * 
	 * @param msg
	 *            the error message to specify
	 * @param exc
	 *            the nested exception
	 */
	public ConfigParserException(String msg, Exception exc) {
		super(msg, exc);
	}

}
