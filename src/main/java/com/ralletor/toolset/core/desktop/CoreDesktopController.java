package com.ralletor.toolset.core.desktop;

import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * What a module does in the core desktop: the desktop calls its controller when control starts
 * and ends and when the user selects, activates or right-clicks a graph component.
 */
public interface CoreDesktopController {

	public void onControlStarted();

	public void onControlDone();

	/** @return the buttons for the desktop's tool bar, or null. */
	public AbstractButton[] getCoreDesktopToolbarButtons();

	/** @return the panels for the desktop's bottom panel, or null. */
	public JPanel[] getCoreDesktopBottomPanels();

	public void onGraphComponentActivated(AbstractGraphComponent comp) throws UnsupportedDeviceException;

	public void onGraphComponentSelected(AbstractGraphComponent[] comp) throws UnsupportedDeviceException;

	public void onSecondaryGraphComponentActivated(AbstractGraphComponent secondaryComponent,
			AbstractGraphComponent primaryComponent) throws UnsupportedDeviceException;

	/** @return the popup menu for the component, or null for none. */
	public JPopupMenu onGraphComponentPopupRequested(AbstractGraphComponent comp) throws UnsupportedDeviceException;
}
