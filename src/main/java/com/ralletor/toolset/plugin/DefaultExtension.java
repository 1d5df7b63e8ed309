package com.ralletor.toolset.plugin;

import com.ralletor.util.lang.ReflectionUtils;

import org.w3c.dom.Element;

/**
 * Default implementation of an extension object.
 */
public class DefaultExtension extends Extension {

	/*
	 * Extension scripting interface constants.
	 */
	protected static final String ATTR_EXTENSION_ID = "id";
	protected static final String ATTR_EXTENSION_NAME = "name";
	protected static final String ATTR_EXTENSION_HOOK = "hook";
	protected static final String ATTR_EXTENSION_HANDLER = "handler";
	
	private ExtensionHandler handlerInstance;
	private boolean alreadyTriedToCreateHandler = false;

	/**
	 * Constructor. Construct the extension given the 
	 * PluginDescription which defines it.
	 * 
	 * @param descr the PluginDescription.
	 * @throws Exception if something goes wrong.
	 */
	public DefaultExtension(PluginDescription descr) throws Exception {
		super();
		this.setPluginDescription(descr);
	}

	
	/**
	 * The handler is created at most once. The flag is set in finally, so after any failure,
	 * including the plug-in not being ready yet, later calls return null instead of throwing or
	 * retrying.
	 */
	@Override
	public ExtensionHandler getHandler() throws Exception {
		if (handlerInstance != null || alreadyTriedToCreateHandler) {
			return handlerInstance;
		}
		
		// handler classname is not set, so there is
		// no handler for this Extension.
		if (getHandlerClassname() == null) {
			alreadyTriedToCreateHandler = true;
			return null; 
		}
		
		try {
			// Check the plug-in is ready, i.e. started. Do not invoke a plug-in extension that 
			// has not completed all of its startup code yet.
			if (!getPluginDescription().checkPluginStartedAndReady(PluginManager.getInstance())) {
				throw new Exception("Plug-in is not ready");
			}

			Object o = ReflectionUtils.createInstanceOf(getHandlerClassname());
			if (!(o instanceof ExtensionHandler)) {
				throw new Exception(getHandlerClassname() + " is not a subclass of ExtensionHandler");
			}
			
			this.handlerInstance = (ExtensionHandler)o;
		} catch (Exception e) {
			// got error, do not try again to create the handler.
			throw e;
		} finally {
			alreadyTriedToCreateHandler = true;
		}

		return handlerInstance;
	}

	/*
	 * Sample:
	 * 
	 * <extension id="xxxxxxxxxxxx" name="xxxxxxxx" hook="xxxxxx" handler="xxxxxxx">
	 *  custom definitions...
	 * </extension>
	 * 
	 * Extension settings:
	 * - id
	 * - name
	 * - hook
	 * - handler
	 * 
	 */
	@Override
	public void parsePluginDescriptionElement(Element el) throws Exception {
		// The tag name is matched case-insensitively. The four attributes are stored first.
		// parseSettingsXML then adds the nested settings into the same map.
		if (!TAG_EXTENSION.equalsIgnoreCase(el.getTagName())) {
			throw new Exception("Invalid tagname for a dependency element: '" + el.getTagName() + "'");
		}
		
		setSetting(Extension.EXTENSION_ID, PluginDescription.parseAttribute(el, ATTR_EXTENSION_ID, true));
		setSetting(Extension.EXTENSION_NAME, PluginDescription.parseAttribute(el, ATTR_EXTENSION_NAME, true));
		setSetting(Extension.EXTENSION_HOOK, PluginDescription.parseAttribute(el, ATTR_EXTENSION_HOOK, true));
		setSetting(Extension.EXTENSION_HANDLER_CLASSNAME, PluginDescription.parseAttribute(el, ATTR_EXTENSION_HANDLER, true));
		
		PluginDescription.parseSettingsXML(el, this.extensionSettings);
	}
	
	/**
	 * Only adds logging to the base registration and passes its result through unchanged.
	 */
	@Override
	protected boolean registerToHook() {
		if (super.registerToHook()) {
			return true;
		}
		
		// Show an error to the log, but continue the startup
		getLogger().error("Registration of extension failed:");
		getLogger().error("   ID      : " + getSetting(Extension.EXTENSION_ID));
		getLogger().error("   Name    : " + getSetting(Extension.EXTENSION_NAME));
		getLogger().error("   Hook ID : " + getSetting(Extension.EXTENSION_HOOK));
		getLogger().error("   Handler : " + getSetting(Extension.EXTENSION_HANDLER_CLASSNAME));
		
		return false;
	}
}
