package com.ralletor.toolset.plugin;

import com.ralletor.afw.log.Logger;

import java.util.HashMap;

/**
 * Static-utility class used to check dependencies (requirements) of plugins.
 * 
 * 
 */
public class PluginDependencyChecker {

	private static final Logger logger = Logger.getInstanceFor(PluginDependencyChecker.class);

	/**
	 * Static and unsynchronized. It maps each dependable id to the version it provides, and the
	 * first registration wins.
	 */
	private static HashMap<String, DependencyVersion> dependables = 
		new HashMap<String, DependencyVersion>();

	/**
	 * Register a dependable id with the specified version. When the Checker has
	 * the id and version it can validate dependencies for Plugins that have this 
	 * in their requirement list.
	 * 
	 * @param id the dependable id
	 * @param version the version (0.0.0 when null)
	 * @return true when registered, false when the id was already registered
	 */
	public static boolean registerDependable(String id, DependencyVersion version) {
		// A repeated id is ignored, and the first registered version is kept.
		if (!dependables.containsKey(id)) {
			if (version == null) {
				version = new DependencyVersion(0, 0, 0);
			}
			dependables.put(id, version);
			logger.debug("Registed dependable component for plugins: id='" + id + "', " +
					"current version=" + version.toString());
			return true;
		}
		return false;
	}
	
	public static DependencyVersion getVersionOf(String dependableId) {
		return dependables.get(dependableId);
	}
	
	/**
	 * Checks all dependencies of all registered plugins. Will throw an exception
	 * if one dependency is not met, and not check the rest.
	 * 
	 * @throws MissingRequirementException on the first broken dependency that has been found.
	 */
	public static void checkAllDependencies() throws MissingRequirementException {
		// Stops at the first failing dependency. Ids with no description are skipped.
		for (String id : PluginManager.getInstance().getPluginIDs()) {
			PluginDescription descr = PluginManager.getInstance().getPluginDescription(id);
			if (descr != null) {
				checkDependenciesOf(descr);
			}
		}
	}
	
	/**
	 * Checks the dependencies of the specified plugin.
	 * @param plugin the plugin instance to check the dependencies for.
	 * @throws MissingRequirementException when one of the dependent components is missing.
	 */
	public static void checkDependenciesOf(AbstractPlugin plugin) throws MissingRequirementException {
		PluginDescription descr = plugin.getDescription();
		if (descr != null) {
			checkDependenciesOf(descr);
		}
	}

	public static void checkDependenciesOf(PluginDescription descr) throws MissingRequirementException {
		if (descr != null) {
			for (Dependency dep : descr.getDependencies()) {
				// Only DefaultDependency carries version bounds. Other Dependency subclasses are
				// not checked here.
				if (dep instanceof DefaultDependency) {
					DefaultDependency defDep = (DefaultDependency)dep;
					try {
						checkDependency(defDep);
					} catch (MissingRequirementException ex) {
						// Rethrown with the same message and dependency, but with the plugin field
						// left null.
						throw new MissingRequirementException(ex.getMessage(), defDep, null);
					}
				}
			}
		}
	}

	public static void checkDependency(DefaultDependency dep) throws MissingRequirementException {
		String id = dep.getRequiredPluginID();
		// An unregistered id is reported as missing. A registered one must lie within the
		// dependency's min and max bounds.
		if (dependables.containsKey(id)) {
			DependencyVersion version = dependables.get(id);

			if (!checkVersion(version, dep.getRequiredMinVersion(), dep.getRequiredMaxVersion())) {
				throw new MissingRequirementException("Incompatible version for dependency " +
						"'" + dep.getRequiredPluginID() + "'.", dep, null);
			}
		} else {
			throw new MissingRequirementException(dep);
		}
	}
	
	public static boolean checkVersion(DependencyVersion version, 
			DependencyVersion minVersion, DependencyVersion maxVersion) {
		// Null bounds are open: min defaults to 0.0.0 and max to 99.99.999, both inclusive.
		// Version 2.5.0 with min 2.3 and no max passes. 2.3.0 with min 2.3.1 fails on the build.
		if (minVersion == null && maxVersion == null) {
			return true;
		}

		if (minVersion == null) {
			minVersion = new DependencyVersion(0, 0, 0);
		}

		if (maxVersion == null) {
			maxVersion = new DependencyVersion(99, 99, 999);
		}

		// Now check if the version is within the min/max versions.
		if (version.getMajor() < minVersion.getMajor() || version.getMajor() > maxVersion.getMajor()) {
			return false;
		}

		if (version.getMajor() == minVersion.getMajor()) {
			if (version.getMinor() < minVersion.getMinor()) {
				return false;
			} else if (version.getMinor() == minVersion.getMinor() && version.getBuild() < minVersion.getBuild()) {
				return false;
			}
		}

		// the same major can also be bounded by the max version
		if (version.getMajor() == maxVersion.getMajor()) {
			// A minor below the max minor passes outright, because the min checks above have
			// already run. Equal minors compare builds inclusively, so 3.6.5 against a max of
			// 3.6.5 passes.
			if (version.getMinor() > maxVersion.getMinor()) {
				return false;
			} else if (version.getMinor() < maxVersion.getMinor()) {
				return true;
			} else {
				return (version.getBuild() <= maxVersion.getBuild());
			}
		}

		return true;
	}
}
