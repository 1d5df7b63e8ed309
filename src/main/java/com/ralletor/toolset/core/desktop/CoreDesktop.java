package com.ralletor.toolset.core.desktop;

import com.ralletor.baseapp.BaseApplicationDesktop;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configgraph.ConfigGraphPanel;
import com.ralletor.toolset.core.configgraph.PropertiesSection;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * The desktop that the toolset modules share: the configuration graph above the properties of the
 * activated device, a tool bar and a bottom panel. The module whose desktop is shown sets its
 * controller, which gets the graph events.
 */
public class CoreDesktop extends BaseApplicationDesktop {

	public static final String ID = "toolset.core.desktop";

	private static CoreDesktop instance;

	private CoreDesktopController controller;

	private ConfigGraphPanel configGraphPanel = new ConfigGraphPanel();

	private PropertiesSection propertiesSection = new PropertiesSection();

	private JToolBar toolBar = new JToolBar();

	private JPanel bottomPanel = new JPanel(new GridLayout(1, 0));

	private CoreDesktop() {
		super(ID);
		setLayout(new BorderLayout());
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(configGraphPanel), propertiesSection);
		split.setResizeWeight(0.3);
		add(toolBar, BorderLayout.NORTH);
		add(split, BorderLayout.CENTER);
		add(bottomPanel, BorderLayout.SOUTH);
		bottomPanel.setVisible(false);
	}

	public static synchronized CoreDesktop getInstance() {
		if (instance == null) {
			instance = new CoreDesktop();
		}
		return instance;
	}

	/**
	 * Ends the control of the current controller and hands control to the given one (null for
	 * none), with its tool bar buttons and bottom panels.
	 */
	public void setController(CoreDesktopController newController) {
		if (controller != null) {
			controller.onControlDone();
		}
		controller = newController;
		toolBar.removeAll();
		bottomPanel.removeAll();
		if (controller != null) {
			AbstractButton[] buttons = controller.getCoreDesktopToolbarButtons();
			for (int i = 0; buttons != null && i < buttons.length; i++) {
				toolBar.add(buttons[i]);
			}
			JPanel[] panels = controller.getCoreDesktopBottomPanels();
			for (int i = 0; panels != null && i < panels.length; i++) {
				bottomPanel.add(panels[i]);
			}
			controller.onControlStarted();
		}
	}

	/**
	 * Hands a press on a graph component to the controller: a right press asks for its popup
	 * menu, another press activates it. An unsupported device is reported in the properties
	 * section.
	 */
	public void onGraphComponentPressed(AbstractGraphComponent comp, MouseEvent e) {
		if (controller == null) {
			return;
		}
		try {
			controller.onGraphComponentSelected(new AbstractGraphComponent[] { comp });
			if (SwingUtilities.isRightMouseButton(e)) {
				JPopupMenu menu = controller.onGraphComponentPopupRequested(comp);
				if (menu != null) {
					menu.show(comp, e.getX(), e.getY());
				}
			}
			else {
				controller.onGraphComponentActivated(comp);
			}
		}
		catch (UnsupportedDeviceException ex) {
			propertiesSection.reset();
			propertiesSection.add(new JLabel(ex.getMessage()), BorderLayout.NORTH);
			propertiesSection.refreshUI();
		}
	}

	public void setBottomPanelVisible(boolean b) {
		bottomPanel.setVisible(b);
		revalidate();
	}

	public PropertiesSection getPropertiesSection() {
		return propertiesSection;
	}

	public ConfigGraphPanel getConfigGraphPanel() {
		return configGraphPanel;
	}

	public AbstractGraphComponent getSelectedGraphComponent() {
		return configGraphPanel.getSelectedGraphComponent();
	}

	/**
	 * Ends the current control and empties the properties section.
	 */
	public void cleanUp() {
		setController(null);
		propertiesSection.reset();
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onClose() {
	}

	@Override
	public void onTranslate() {
	}
}
