package com.ralletor.toolset.plugin;

import com.ralletor.afw.log.Logger;

import org.w3c.dom.Element;

/**
 * Default implementation of a Dependecy.
 * 
 * This class will pick up the pluginId and minimum/maximum version from the XML.
 */
public class DefaultDependency extends Dependency { 

	private static final Logger logger = Logger.getInstanceFor(DefaultDependency.class);

	/** required plugin id */
	public static final String ATTR_REQUIRES = "requires";
	/** min required version */
	public static final String ATTR_MIN_VER = "minver";
	/** max required version */
	public static final String ATTR_MAX_VER = "maxver";

	private String requiredPluginID;
	private DependencyVersion minVersion;
	private DependencyVersion maxVersion;

	/**
	 * @return the required plugin ID
	 */
	@Override
	public String getRequiredPluginID() { return requiredPluginID; }
	
	/**
	 * @return the minimum required version (can be null)
	 */
	public DependencyVersion getRequiredMinVersion() { return minVersion; }

	/**
	 * @return the maximum required version (can be null)
	 */
	public DependencyVersion getRequiredMaxVersion() { return maxVersion; }

	/**
	 * The tag name is matched case-insensitively. A malformed minver or maxver is only logged, and
	 * that bound stays null. PluginDependencyChecker.checkVersion treats a null bound as open. For
	 * example, minver="3.6.5-SNAPSHOT" parses to 3.6.5.
	 */
	@Override
	public void parsePluginDescriptionElement(Element el) throws Exception {
		if (!TAG_DEPENDENCY.equalsIgnoreCase(el.getTagName())) {
			throw new Exception("Invalid tagname for a dependency element: '" + el.getTagName() + "'");
		}
		this.requiredPluginID = PluginDescription.parseAttribute(el, ATTR_REQUIRES, true);
		String s = PluginDescription.parseAttribute(el, ATTR_MIN_VER, false);
		
		if (s != null) {
			try {
				minVersion = new DependencyVersion(s);
			} catch (Exception e) {
				logger.error("Error parsing plugin description (dependency version): " + e.getMessage(), e);
			}
		}
		
		s = PluginDescription.parseAttribute(el, ATTR_MAX_VER, false);
		
		if (s != null) {
			try {
				maxVersion = new DependencyVersion(s);
			} catch (Exception e) {
				logger.error("Error parsing plugin description (dependency version): " + e.getMessage(), e);
			}
		}
	}

}
