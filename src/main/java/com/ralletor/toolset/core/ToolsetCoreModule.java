package com.ralletor.toolset.core;

import com.ralletor.util.AbstractVersion;

/**
 * The core of the toolset application, shared by its modules.
 */
public class ToolsetCoreModule {

	private static final AbstractVersion APP_VERSION =
		new AbstractVersion(1, 0, AbstractVersion.BuildPhase.RELEASE, 1, false) {};

	/**
	 * @return the version of the toolset application.
	 */
	public static AbstractVersion getAppVersion() {
		return APP_VERSION;
	}
}
