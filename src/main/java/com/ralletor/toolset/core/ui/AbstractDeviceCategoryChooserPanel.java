/*
 * Base Swing panel that keeps the category number and the device data object passed to its
 * constructor in protected fields for subclasses, which must also supply a default component
 * title.
 */
package com.ralletor.toolset.core.ui;

import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;

import javax.swing.JPanel;

/**
 * A panel of one category of a device's pages.
 */
public abstract class AbstractDeviceCategoryChooserPanel extends JPanel {

	protected int category;

	protected AbstractDeviceDataObject device;

	public AbstractDeviceCategoryChooserPanel(int category, AbstractDeviceDataObject device) {
		this.category = category;
		this.device = device;
	}

	protected abstract String getDefaultComponentTitle();
}
