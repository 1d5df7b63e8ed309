package com.ralletor.toolset.core.configgraph;

import com.ralletor.toolset.core.ui.PropertiesPanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The section of the core desktop that shows the properties of the activated graph component.
 */
public class PropertiesSection extends JPanel {

	public PropertiesSection() {
		super(new BorderLayout());
	}

	/**
	 * Empties the section.
	 */
	public void reset() {
		removeAll();
		refreshUI();
	}

	public void setPropertiesPanel(PropertiesPanel panel) {
		add(panel, BorderLayout.CENTER);
	}

	public void refreshUI() {
		revalidate();
		repaint();
	}
}
