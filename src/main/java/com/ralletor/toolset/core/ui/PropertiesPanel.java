package com.ralletor.toolset.core.ui;

import com.ralletor.util.ui.PropertyPanel;

/**
 * The panel of properties of an activated graph component, filled by the extension that handles
 * the component (PropertyPanel.addItem).
 */
public class PropertiesPanel extends PropertyPanel {

	public PropertiesPanel(String name) {
		super();
		setName(name);
	}
}
