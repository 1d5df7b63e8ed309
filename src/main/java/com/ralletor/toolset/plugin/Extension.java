package com.ralletor.toolset.plugin;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;

import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * An extension is a contribution to an application, which is regarded as an extension
 * point. For example the core application could have code like:
 * <pre>
 * for (Extension ext : hook.getExtensions()) {
 *   try {
 *      Object result = ext.getHandler().process(ext, hook, <with something>);
 *      // ... process 'result'
 *   } catch (ExtensionInvokeException e) {
 *      // ...
 *   }
 * }
 * </pre>
 */
public abstract class Extension implements PluginDescriptionElement {

	private Logger logger = Logger.getInstanceFor(this);

	/**
	 * Extension unique id, as defined in the plugin.xml.
	 */
	public static final String EXTENSION_ID = "com.ralletor.toolset.plugin.Extension.ID";
	/**
	 * Hook id: defines on what to put this extension.
	 */
	public static final String EXTENSION_HOOK = "com.ralletor.toolset.plugin.Extension.hook";
	/**
	 * Extension name as defined in the plugin.xml.
	 */
	public static final String EXTENSION_NAME = "com.ralletor.toolset.plugin.Extension.name";
	/**
	 * Extension handler classname.
	 */
	public static final String EXTENSION_HANDLER_CLASSNAME = "com.ralletor.toolset.plugin.Extension.handler.classname";

	/** Constant for the 'extension' definition */
	public static final String TAG_EXTENSION = "extension";


	/**
	 *  All settings or parameters that this Extension has are stored in this HashMap. 
	 */
	protected HashMap<String, Object> extensionSettings = new HashMap<String, Object>();

	/** PluginDescription of the Plugin who contributed the extension */
	private PluginDescription declaringPluginDescription;
	
	/**
	 * True only between a successful registerToHook and the next unregisterFromHook. It prevents a
	 * double add or remove.
	 */
	private boolean registeredToHook;

	/**
	 * Parse the XML element that defines this extension.
	 * @param el the extension element.
	 * @throws Exception when the element is invalid.
	 */
	public abstract void parsePluginDescriptionElement(Element el) throws Exception;

	/**
	 * Method used to indicate that the Plugin is shut down and this Extension is being
	 * removed.
	 */
	public void cleanUp() { 
		unregisterFromHook();
		extensionSettings.clear();
		declaringPluginDescription = null;
	}

	/** 
	 * Register this extension to the appropriate extension hook as defined by the extension hook id.
	 * @return true when registration was successful.
	 */
	protected boolean registerToHook() {
		// Idempotent: when already registered, it returns true without touching the hook. A false
		// result leaves the flag clear, so registration can be retried once a hook with this id
		// exists.
		if (!registeredToHook) {
			ExtensionHook eh = PluginManager.getExtensionHook(getHookID());
			if (eh != null) {
				eh.addExtension(this);
				registeredToHook = true;
				logger.debug("Extension: " + getID() + " registered to its hook (" + getHookID() + ")");
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * Unregister this extension from the appropriate extension hook as defined by the extension hook id.
	 */
	protected void unregisterFromHook() {
		// The flag is cleared even when no hook is found under the id.
		if (registeredToHook) {
			ExtensionHook eh = PluginManager.getExtensionHook(getHookID());
			if (eh != null) {
				eh.removeExtension(this);
			}
			registeredToHook = false;
		}
	}

	/**
	 * Set an extension setting or parameter. An extension setting defined as 
	 * <pre>
	 *   &lt;extension id="xxx"&gt;
	 *      &lt;setting name="com.ralletor.xxxx" value="yyy"/&gt;
	 *      &lt;param name="com.ralletor.xxxx" value="yyy"/&gt;
	 *   &lt;/extension&gt;
	 * </pre>
	 * or programmatically can be set using: setSetting(). A null value removes the setting.
	 * 
	 * @param name the name of the setting
	 * @param value the value of the setting
	 */
	public void setSetting(String name, Object value) {
		// Null removes the key, so getSetting then returns null, the same as for a setting never
		// set.
		if (value == null) {
			extensionSettings.remove(name);
		} else {
			extensionSettings.put(name, value);
		}
	}

	/**
	 * Returns an extension setting or parameter. An extension setting defined as 
	 * <pre>
	 *   &lt;extension id="xxx"&gt;
	 *      &lt;setting name="com.ralletor.xxxx" value="yyy"/&gt;
	 *   &lt;/extension&gt;
	 * </pre>
	 * 
	 * @param name the name of the setting, i.e. com.ralletor.xxxx
	 */
	public String getSetting(String name) {
		// Values read here must be Strings. Any other type stored through setSetting makes this
		// cast throw ClassCastException. getID, getName, getHookID and getHandlerClassname all
		// read through here, so a value starting with "%" is translated for them too.
		String s = (String)extensionSettings.get(name);
		if (s != null && s.startsWith("%")) {
			// defines a multilingual string! it looks like: %xxxxx with xxxxx being the stringID.
			s = s.substring(1);
			s = Translator.tr_nc(s, (String[])null);
		}
		return s;
	}
	
	/**
	 * @return the extension id.
	 */
	public String getID() {
		return getSetting(EXTENSION_ID);
	}
	
	/**
	 * @return  the extension name.
	 */
	public String getName() {
		return getSetting(EXTENSION_NAME);
	}
	
	/**
	 * @return the extension hook id.
	 */
	public String getHookID() {
		return getSetting(EXTENSION_HOOK);
	}

	/**
	 * @return the classname of the handler for this extension.
	 */
	public String getHandlerClassname() {
		return getSetting(EXTENSION_HANDLER_CLASSNAME);
	}

	/**
	 * Get the handler instance. 
	 * 
	 * @return the ExtensionHandler implementation instance. 
	 * @throws Exception if the classname could not be found, or the class 
	 * was found but does not derive from ExtensionHandler, or a problem occured 
	 * while instantiating the ExtensionHandler.
	 */
	public abstract ExtensionHandler getHandler() throws Exception;
	
	/**
	 * @return the PluginDescription who contributed this extension.
	 */
	public PluginDescription getPluginDescription() { return this.declaringPluginDescription; }
	
	
	protected void setPluginDescription(PluginDescription descr) { this.declaringPluginDescription = descr; }

	/**
	 * @return the tagname for this PluginDescriptionElement.
	 */
	@Override
	public String getTagname() {
		return TAG_EXTENSION;
	}

	protected Logger getLogger() { return logger; }
	

}
