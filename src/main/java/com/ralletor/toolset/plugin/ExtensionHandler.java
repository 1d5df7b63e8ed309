package com.ralletor.toolset.plugin;

/**
 * An ExtensionHandler is an Object which can perform some processing 
 * on given some parameters and returns the outcome. It is the actual implementation 
 * (i.e. code) of an extension.
 * 
 * 
 */
public interface ExtensionHandler {

	/**
	 * Perform some processing using the parameter object (or list of objects) and return the
	 * result of the processing. The result can be processed further by the calling framework.
	 * 
	 * @param ext the Extension for which the handler is doing some processing.
	 * @param hook the ExtensionHook to which the extension is registered.
	 * @param param the parameter in some given format/type.
	 * @return a result object in its typed format.
	 * @throws ExtensionInvokeException when the handler could not process anymore.
	 * @throws Exception when something else went wrong.
	 */
	public Object process(Extension ext, ExtensionHook hook, Object param) throws ExtensionInvokeException, Exception;
}
