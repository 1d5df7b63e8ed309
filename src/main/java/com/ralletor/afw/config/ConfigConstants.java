package com.ralletor.afw.config;

/**
 * Configuration Constants.
 *
 */
public interface ConfigConstants {

    /**
     * The (XML) name for the root node
     */
    public static final String ROOT_ELEMENT = "application";

    /**
     * The (XML) name for the framework node
     */
    public static final String FRAMEWORK_NODE = "framework";
    /**
     * The (XML) name of the plugins node
     */
    public static final String PLUGINS_NODE = "plugins";
    /**
     * The (XML) name of the plugin element
     */
    public static final String PLUGIN_ELEMENT = "plugin";

    /**
     * Name of parameter of plugin element
     */
    public static final String PLUGIN_TYPE_PARAM = "type";
    /**
     * Name of parameter of plugin element
     */
    public static final String PLUGIN_CLASS_PARAM = "class";
    /**
     * Name of parameter of plugin element
     */
    public static final String PLUGIN_ID_PARAM = "id";

    /**
     * XML Name of java logging node
     */
    public static final String JAVALOGGING_NODE = "java_logging";
    /**
     * Name of XML Java logging element
     */
    public static final String JAVALOGGING_ELEMENT = "setting";
    /**
     * Name of name param of java logging element
     */
    public static final String JAVALOGGING_NAME_PARAM = "name";
    /**
     * Name value param of java logging element
     */
    public static final String JAVALOGGING_VALUE_PARAM = "value";

    /**
     * Name of configuration parsers node
     */
    public static final String CONFIG_PARSERS_NODE = "config_parsers";
    /**
     * Name of configuration parser element
     */
    public static final String CONFIG_PARSER_ELEMENT = "parser";
    /**
     * Name of class param for config parser element
     */
    public static final String CONFIG_PARSER_CLASS_PARAM = "class";

    /**
     * Name of multilingual node
     */
    public static final String MULTILINGUAL_NODE = "multilingual";
    /**
     * Name of "language" element
     */
    public static final String LANGUAGE_ELEMENT = "language";
    /**
     * Name of "name" param for the language element
     */
    public static final String LANGUAGE_NAME_PARAM = "name";
    /**
     * Name of "iso lan" param
     */
    public static final String LANGUAGE_ISO_LAN_CODE_PARAM = "iso_lan";
    /**
     * Name of "iso country code" param
     */
    public static final String LANGUAGE_ISO_COUNTRY_CODE_PARAM = "iso_country";

    /**
     * Name of resource_bundle element
     */
    public static final String RESOURCE_BUNDLE_ELEMENT = "resource_bundle";
    /**
     * Name of "filename" parameter
     */
    public static final String RESOURCE_BUNDLE_FILENAME_PARAM = "file";
    /**
     * Name of type parameter
     */
    public static final String RESOURCE_BUNDLE_TYPE_PARAM = "type";
    /**
     * Value of type parameter : class
     */
    public static final String RESOURCE_BUNDLE_TYPE_CLASS = "class";
    /**
     * Value of type parameter : properties file
     */
    public static final String RESOURCE_BUNDLE_TYPE_PROPS = "props";
    
    /*
     * Application node
     */
    public static final String APPLICATION_ELEMENT = "application";
    
}
