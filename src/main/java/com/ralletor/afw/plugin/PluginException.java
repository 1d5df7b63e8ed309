package com.ralletor.afw.plugin;

import com.ralletor.util.NestedException;

/**
 * This exception (class) is thrown by the PluginManager.
 * It can nest other exceptions.
 */
public class PluginException extends NestedException {

	/**
	 * e is kept as the nested cause.
	 */
	public PluginException(String msg, Exception e) {
		super(msg, e);
	}
	
	/**
	 * No nested cause; null is passed instead.
	 */
	public PluginException(String msg){
		super(msg,null);
	}

}
