package com.ralletor.baseapp;

import com.ralletor.afw.ui.ApplicationDesktop;

/**
 * The desktop of a base application module, shown in the main window when its module is chosen.
 */
public abstract class BaseApplicationDesktop extends ApplicationDesktop {

	public BaseApplicationDesktop(String id) {
		super(id);
	}
}
