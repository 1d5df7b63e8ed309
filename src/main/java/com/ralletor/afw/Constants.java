package com.ralletor.afw;

/**
 * Defines framework constants that needs to be accessible
 * from various parts and for general access
 */
public interface Constants {

	/**
     * The default name of the XML configuration file
	 */
	public static final String DEFAULT_CONFIG_FILE = "/config.xml";

	/**
	 * Startup parameter for specifying the alternate configuration
	 * file name
	 */
	public static final String STARTUP_PARAM_CONFIG_FILE = "-config";

	/**
	 * Parameter for displaying the release version
	 */
	public static final String STARTUP_PARAM_VERSION = "-version";

	/**
	 * The default name of XML file with framework settings
	 */
	public static final String DEFAULT_BASEAPP_SETTINGS_FILE =
											"baseapp_settings.xml";

	/**
	 * Startup parameter for overriding default framework settings file
	 */
	public static final String STARTUP_PARAM_BASEAPP_SETTINGS_FILE =
											"-baseapp_settings";

}
