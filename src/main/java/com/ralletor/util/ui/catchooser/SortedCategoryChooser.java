package com.ralletor.util.ui.catchooser;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JTabbedPane;

/**
 * A SortedCategoryChooser displays its <code>CategoryChooserComponent</code>s
 * as tabs in the order they were added, keeping the enabled state of each tab
 * when the UI is refreshed.
 * <br><br>
 * Only one layout is defined in this class:
 * <code>CategoryChooser.LAYOUT_TABBED</code>.
 * 
 * 
 * @see CategoryChooser
 */
public class SortedCategoryChooser extends CategoryChooser {
	
	private static final long serialVersionUID = -5898225575995192839L;
	
	/**
	 * A separate guard, since the one in CategoryChooser is private and the superclass redoUI is
	 * not called here.
	 */
	private boolean redoingUI;

	/**
	 * Called from the CategoryChooser constructor before this class's fields are set. Always
	 * builds a tab pane, whatever layoutMode is.
	 */
	@Override
	protected void redoLayout() {
		this.removeAll();

        this.add(Box.createVerticalStrut(10), BorderLayout.NORTH);

        Box box = Box.createVerticalBox();
		this.basePanel = new JTabbedPane();
		box.add(basePanel);
		this.add(box, BorderLayout.CENTER);
	}
	
	@Override
	protected void redoUI() {
		
		if (redoingUI) return;
		redoingUI = true;
		
		// States are stored by tab index and restored by index, so each state follows a position,
		// not a component.
		List<Boolean> enabledlist = new ArrayList<Boolean>(); 

		for (int i = 0; i < ((JTabbedPane) this.basePanel).getTabCount(); i++) {
			boolean b = ((JTabbedPane) this.basePanel).isEnabledAt(i);
			enabledlist.add(b);
		}

		CategoryChooserComponent compToActivate = null;
		JTabbedPane tp = (JTabbedPane) this.basePanel;
		// Detached for the same reason as in CategoryChooser.redoUI: rebuilding must not reach
		// stateChanged.
		tp.removeChangeListener(this);

		for (CategoryChooserComponent item : items.values()) {
			tp.addTab(item.getTitle(), item);

			if (item.getTitle().equals(activeItemTitle))
				compToActivate = item;
		}

		for (int i = 0; i < enabledlist.size(); i++) {
			try {
				tp.setEnabledAt(i, enabledlist.get(i));
			} catch (Exception e2) {
				// the tab count may have shrunk since the states were stored
			}
		}
		if (compToActivate != null) {
			tp.setSelectedComponent(compToActivate);
			compToActivate.onSelected();
		}

		tp.addChangeListener(this);

		this.revalidate();
		this.repaint();
		redoingUI = false;
	}
}
