package com.ralletor.util.ui.catchooser;

import com.ralletor.util.Assert;
import com.ralletor.util.ui.cleanable.CleanablePanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A CategoryChooser allows user to pick a "category" among the many
 * <code>CategoryChooserComponent</code>.
 * <br><br>
 * Use of <code>CategoryChooser</code> is simple, just create it, add your
 * components and fill them with there categories. The rest is done automatically
 * by the <code>CategoryChooser</code>: it holds a button for each category
 * and saves all your components. Various events are fired by default to ensure
 * that when e.g. showing a component for the first time, the proper
 * <code>CategoryChooserComponent.onSelected</code> method is called.<br>
 * <br>
 * Two visual layouts are available, the <code>CategoryChooser</code> style
 * is tabbed, but this can be changed if needed by calling
 * <code>setLayoutMode(int)</code> with the desired default:
 * <ul>
 * 	<li><code>CategoryChooser.LAYOUT_TABBED</code>: displays each component in 
 * a separate tab in a JTabbedPane (this is default)</li>
 * 	<li><code>CategoryChooser.LAYOUT_OUTLOOK</code>: displays each category as a
 * button, the active one shows its component in a JScrollPane</li>
 * </ul>
 * 
 * <br><br>
 * In the tabbed layout, specific tabs can be disabled with
 * <code>setSelectEnabled</code>; <code>SortedCategoryChooser</code> keeps
 * these enabled states when the UI is refreshed.
 * 
 * @see SortedCategoryChooser
 */
public class CategoryChooser extends JPanel implements MouseListener,
		ChangeListener, CleanablePanel {

	private static final long serialVersionUID = 7671427358742913849L;

	public static final int LAYOUT_OUTLOOK = 1;
	public static final int LAYOUT_TABBED = 2;
	
	/**
	 * Taken from a fresh JButton so unselected buttons keep the look-and-feel default background.
	 */
	protected Color buttonColor = new JButton().getBackground();
	protected Color selectedColor = new Color(153, 204, 102);
	protected Color txtNormalColor = Color.black;
	protected Color txtSelectedColor = Color.black;
	protected Color compBackground = new Color(153, 153, 153);
	
	protected Font normalFont;
	protected Font overFont;
	protected Font selectedFont;
	
	/**
	 * One button per title, created on first use in getButton and kept here; a title that is
	 * removed and added again gets the same button back.
	 */
	protected HashMap<String, JButton> buttons = new HashMap<String, JButton>();
	/**
	 * Keyed by title. Insertion order is the order of buttons and tabs, and the order used by
	 * getFirstComponent.
	 */
	protected LinkedHashMap<String, CategoryChooserComponent> items = new LinkedHashMap<String, CategoryChooserComponent>();
	protected String activeItemTitle;
	
	protected Container basePanel;
	protected JPanel topItemsPanel;
	protected JPanel bottomItemsPanel;
	protected JPanel activeItemPanel;

	
	/**
	 * Every constructor overwrites this before redoLayout runs; the no-argument constructor picks
	 * LAYOUT_TABBED.
	 */
	protected int layoutMode = LAYOUT_OUTLOOK;
	/**
	 * Set while redoUI runs, so a nested call made from an onSelected callback returns at once
	 * instead of rebuilding again.
	 */
	private boolean redoingUI;

	/**
	 * Constructor
	 * 
	 */
	public CategoryChooser() {
		this(LAYOUT_TABBED);
	}
	
	public CategoryChooser(int layout) {
		// Only the two layout constants are accepted; anything else throws before any field is
		// set.
		if (layout != LAYOUT_OUTLOOK && layout != LAYOUT_TABBED)
			throw new IllegalStateException("The layout is not supported.");
		
		layoutMode = layout;		
		
		normalFont = new JButton().getFont();
		// The hover font is the button font in bold; the selected font is a separate copy with the
		// same name, style and size.
		overFont = new Font(normalFont.getFontName(), Font.BOLD, normalFont
						.getSize());
		selectedFont = new Font(overFont.getFontName(), overFont.getStyle(),
				overFont.getSize());
		
		this.setLayout(new BorderLayout());
		// Builds the empty containers that redoUI fills. In outlook mode, redoUI dereferences
		// these panels, so this must run first.
		redoLayout();

	}

	/**
	 * Adds the provided <code>CategoryChooserComponent</code> to this category
	 * tree.
	 * 
	 * @param comp
	 *            the component to be added
	 */
	public void addItem(CategoryChooserComponent comp) {
		// A component whose title is already used is ignored, and the first one stays. Adding does
		// not refresh the view; call refreshUI afterwards.
		if (!items.containsKey(comp.getTitle())) {
			this.items.put(comp.getTitle(), comp);
		}
	}

	/**
	 * Removes the provided <code>CategoryChooserComponent</code> from this
	 * category tree.
	 * 
	 * @param title
	 *            the title of the item to be removed
	 */
	public void removeItem(String title) {
		// Does not rebuild the view or clear activeItemTitle. If the removed item was active,
		// getSelectedComponent returns null until another item is selected.
		this.items.remove(title);
	}
	
	/**
	 * Select the item with the provided title.<br>While if an item is already
	 * selected, and we want to select it again, this becomes unselected.<br>
	 * <code>CategoryChooserComponent.onUnselected</code> is called also for
	 * the formerly selected item, prior to <code>onSelected</code> call for
	 * the new item.
	 * 
	 * @param title
	 */
	public void selectItem(String title) {
		// Unknown titles do nothing. The old item gets onUnselected here; the new one gets
		// onSelected inside redoUI.
		if (containsItem(title)) {

			// notifies the former visible item the deselection
			if (getSelectedComponent() !=  null)
				getSelectedComponent().onUnselected();

			// Selecting the active item again toggles it off, leaving no item selected.
			if (isItemSelected(title))
				activeItemTitle = null;
			else
				activeItemTitle = title;
			redoUI();
		}
	}
	
	/**
	 * Set the item with the given title as selected.<br>
	 * If it is already selected, no change occurs.<br>
	 * <code>CategoryChooserComponent.onUnselected</code> is called also for
	 * the formerly selected item (if any), prior to <code>onSelected</code> 
	 * call for the new item.
	 * 
	 * @param title the title of the item to show
	 */
	public void setSelectedItem(String title) {
		if (!containsItem(title))
			return;
		
		// No callbacks fire when the item is already active, unlike selectItem, which would toggle
		// it off.
		if (isItemSelected(title))
			return;
		
		// notifies the former visible item the deselection
		if (getSelectedComponent() !=  null)
			getSelectedComponent().onUnselected();
					
		activeItemTitle = title;
		redoUI();
	}

	/**
	 * Checks if this <code>CategoryChooser</code> contains an item with the
	 * provided title.
	 * 
	 * @param title
	 * @return
	 */
	public boolean containsItem(String title) {
		return (getItem(title) != null);
	}

	/**
	 * Returns the item with the provided title.
	 * 
	 * @param title
	 * @return
	 */
	public CategoryChooserComponent getItem(String title) {
		return this.items.get(title);
	}

	/**
	 * Returns the title of the currently active item.
	 * 
	 * @return
	 */
	public String getSelectedItem() {
		return activeItemTitle;
	}
	
	/**
	 * Returns the currently active <code>CategoryChooserComponent</code>.
	 * 
	 * @return
	 */
	public CategoryChooserComponent getSelectedComponent() {
		return getItem(activeItemTitle);
	}
	
	/**
	 * Returns the first <code>CategoryChooserComponent</code> contained in this
	 * item tree, i.e. the first component that was added with
	 * <code>addItem()</code>.<br>
	 * If no item has been added, null is returned.
	 * 
	 * @return the first CategoryChooserComponent contained in this item tree 
	 */
	public CategoryChooserComponent getFirstComponent() {
		CategoryChooserComponent compToShow = null;
		// Index 0 of the LinkedHashMap is the earliest added item that is still present.
		if (items != null && items.size() > 0)
			compToShow = (CategoryChooserComponent) items.values().toArray()[0];

		return compToShow;
	}

	
	/**
	 * @deprecated replaced by <code>getSelectedComponent()</code>
	 */
	@Deprecated
	protected CategoryChooserComponent getActiveComponent() {
		return getSelectedComponent();
	}

	/**
	 * Returns all the <code>CategoryChooserComponent</code> contained in this
	 * <code>CategoryChooser</code>, i.e. those added with
	 * <code>addItem</code>
	 * 
	 * @return
	 */
	public List<CategoryChooserComponent> getItems() {
		// Returns a copy, so changes to the list do not affect this chooser.
		return new ArrayList<CategoryChooserComponent>(items.values());
	}

	/**
	 * Tells if the provided title corresponds to the active item title.
	 * 
	 * @param title
	 * @return
	 */
	public boolean isItemSelected(String title) {
		// A null title is never reported as selected.
		return (this.activeItemTitle != null && this.activeItemTitle
				.equals(title));
	}
	
	/**
	 * Enable or disable the selection of the provided item.
	 * 
	 * @param item
	 *            the item or whom is set enabled/disabled
	 * @param enabled
	 *            true if the item should be enabled, false if disabled
	 */
	public void setSelectEnabled(CategoryChooserComponent item, boolean enabled) {
		// Has an effect only in the tabbed layout, and only after redoUI has added the item as a
		// tab. CategoryChooser.redoUI rebuilds the tabs, and they come back enabled.
		if (basePanel instanceof JTabbedPane) {
			JTabbedPane tabbedPane = (JTabbedPane) basePanel;
			// indexOfComponent returns -1 when the item is not a tab.
			if (tabbedPane.indexOfComponent(item) >= 0 && 
					tabbedPane.indexOfComponent(item) < tabbedPane.getTabCount())
				tabbedPane.setEnabledAt(tabbedPane.indexOfComponent(item), enabled);
		}
	}
	
	/**
	 * Sets the layout mode for this <code>CategoryChooser</code>.
	 * Valid layouts are <code>CategoryChooser.LAYOUT_OUTLOOK</code> or
	 * <code>CategoryChooser.LAYOUT_TABBED</code>.
	 * 
	 * @param layout
	 *            the new layout to set
	 */
	public void setLayoutMode(int layout) {
		Assert.assertTrue(
				layout == LAYOUT_OUTLOOK || layout == LAYOUT_TABBED,
				"Incorrect layout value.");
		
		if (this.layoutMode != layout) {
			this.layoutMode = layout;
			
			// Replaces all children with empty containers; the items reappear only after the next
			// redoUI.
			redoLayout();
			this.setBounds(this.getBounds());
			this.repaint();
			this.updateUI();
		}
	}
	
	/**
	 * Returns the currently active layout mode.<br>
	 * 
	 * @return the layout mode for this <code>CategoryChooser</code>, either
	 * <code>CategoryChooser.LAYOUT_OUTLOOK</code> or
	 * <code>CategoryChooser.LAYOUT_TABBED</code>
	 */
	public int getLayoutMode() {
		return this.layoutMode;
	}
	
	/**
	 * Create a <code>CategoryChooserComponentLink</code> that points to a
	 * component in this <code>CategoryChooser</code>.
	 * @param title 
	 * 			the title of the component to which the link should point to
	 * @return the link,
	 * 			or null if <code>title</code> does not specify a valid category
	 */
	public CategoryChooserComponentLink createLink(String title) {
		CategoryChooserComponentLink link = null;
		// Returns a link only for a title that is present, and null otherwise.
		if(this.containsItem(title)) {
			link = new CategoryChooserComponentLink(title, this);
		}
		return link;
	}

	/**
	 * Init the layout.
	 */
	protected void redoLayout() {
		// Drops the previous base panel, together with its tabs and their enabled states.
		this.removeAll();

		if (this.getLayoutMode() == LAYOUT_OUTLOOK) {
			this.basePanel = new JPanel();
			this.basePanel.setLayout(new BorderLayout());
			this.basePanel.setBackground(compBackground);
			this.add(basePanel, BorderLayout.CENTER);

			this.topItemsPanel = new JPanel();
			topItemsPanel.setLayout(new BoxLayout(topItemsPanel,
					BoxLayout.Y_AXIS));
			topItemsPanel.setBackground(compBackground);
			this.basePanel.add(topItemsPanel, BorderLayout.NORTH);
			
			this.activeItemPanel = new JPanel();
			activeItemPanel.setLayout(new BorderLayout());
			activeItemPanel.setBorder(new BevelBorder(BevelBorder.RAISED));
			activeItemPanel.setBackground(compBackground);
			this.basePanel.add(activeItemPanel, BorderLayout.CENTER);

			this.bottomItemsPanel = new JPanel();
			bottomItemsPanel.setLayout(new BoxLayout(bottomItemsPanel,
					BoxLayout.Y_AXIS));
			bottomItemsPanel.setBackground(compBackground);
			this.basePanel.add(bottomItemsPanel, BorderLayout.SOUTH);	
		} else if (this.getLayoutMode() == LAYOUT_TABBED) {
            // A 10-pixel gap above the tab pane.
            this.add(Box.createVerticalStrut(10), BorderLayout.NORTH);
			
			this.basePanel = new JTabbedPane();
			this.add(basePanel, BorderLayout.CENTER);
		}
	}
	

	/**
	 * @deprecated
	 */
	 @Deprecated
	public void setLazyLayoutingEnabled(boolean b) {}

	 /**
	  * Refresh the GUI.
	  */
	public void refreshUI() {
		redoUI();
	}
	
	/**
	 * Init the visual.
	 */
	protected synchronized void redoUI() {
		
		if (redoingUI) return;
		redoingUI = true;
		
		if (this.getLayoutMode() == LAYOUT_OUTLOOK) {
			// All three panels are emptied and refilled on every call. The buttons come from the
			// cache, so their listeners are not added twice.
			topItemsPanel.removeAll();
			bottomItemsPanel.removeAll();
			activeItemPanel.removeAll();

			// Items up to and including the active one go to the top panel, and later ones go to
			// the bottom panel. For items A, B, C, D with C active, A, B and C sit above the
			// active component and D sits below it.
			boolean activeShown = false;
			
			// redo UI for every item; those after the active one go to the bottom panel
			for (String k : items.keySet()) {
				CategoryChooserComponent c = items.get(k);
				
				JButton b = getButton(k);
				
				// Every button is first reset to the normal style; only the active one is then
				// restyled below.
				b.setFont(normalFont);
				b.setBackground(buttonColor);
				b.setForeground(txtNormalColor);
				
				JPanel panel = new JPanel();
				panel.setLayout(new BorderLayout());
				panel.add(b, BorderLayout.CENTER);

				if (activeShown)
					bottomItemsPanel.add(panel);
				else
					this.topItemsPanel.add(panel);

				// the activeItemPanel
				if (k.equals(activeItemTitle)) {
					b.setFont(selectedFont);
					b.setBackground(selectedColor);
					b.setForeground(txtSelectedColor);

					// A new scroll pane wraps the active component on every rebuild.
					JScrollPane sp = new JScrollPane(c);
					activeItemPanel.add(sp, BorderLayout.CENTER);
					activeShown = true;

					activeItemPanel.setBackground(compBackground);
					c.setBackground(compBackground);
					// Called on every rebuild, not only when the selection changes, so the color
					// and font setters also trigger onSelected.
					c.onSelected();
				}
			}
		} else if (this.getLayoutMode() == LAYOUT_TABBED) {
			JTabbedPane tp = (JTabbedPane) this.basePanel;
			// The listener is detached while the tabs are rebuilt, so removeAll, addTab and
			// setSelectedComponent do not reach stateChanged and change activeItemTitle.
			tp.removeChangeListener(this);
			tp.removeAll();
			
			CategoryChooserComponent compToActivate = null;
			for (String key : items.keySet()) {
				CategoryChooserComponent c = items.get(key);
				
				tp.addTab(c.getTitle(), c);

				if (key.equals(activeItemTitle))
					compToActivate = c;
			}
			// With no active title, the tab pane picks its own tab, but activeItemTitle stays null
			// and no onSelected is called.
			if (compToActivate != null) {
				tp.setSelectedComponent(compToActivate);
				compToActivate.onSelected();
			}
			
			tp.addChangeListener(this);
		}

		this.revalidate();
		this.repaint();
		redoingUI = false;
	}


	/**
	 * Implements ChangeListener for the tabs.
	 * 
	 * @param e
	 *            the ChangeEvent
	 */
	public void stateChanged(ChangeEvent e) {

		if (e.getSource() instanceof JTabbedPane) {		
			JTabbedPane tp = (JTabbedPane) e.getSource();
			CategoryChooserComponent ccc = null;
			Component tmp = tp.getSelectedComponent();
			// The tab content is either the component itself or a scroll pane around it.
			if (tmp instanceof CategoryChooserComponent)
				ccc = (CategoryChooserComponent) tmp;
			else if (tmp instanceof JScrollPane) {
				JScrollPane scroller = (JScrollPane) tmp;
				Component comp2 = scroller.getViewport().getView();
				ccc = (CategoryChooserComponent) comp2;
			}
		
			// notifies the former visible item the deselection
			if (this.getSelectedComponent() != null)
				this.getSelectedComponent().onUnselected();
			
			ccc.onSelected();
			// Updated after onSelected, so during that callback getSelectedItem still returns the
			// previous title.
			this.activeItemTitle = ccc.getTitle();
			
			this.revalidate();
			this.repaint();			
		}
	}

	private JButton getButton(String label) {
		if (!buttons.containsKey(label)) {
			JButton b = new JButton(label);
			b.setBackground(buttonColor);
			b.setForeground(txtNormalColor);
			b.addMouseListener(this);
			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The button text is the title used as the map key.
					String val = ((JButton) e.getSource()).getText();

					selectItem(val);
				}
			});

			buttons.put(label, b);
		}

		return buttons.get(label);
	}

	public Color getNormalColor() {
		return buttonColor;
	}

	public Color getSelectedColor() {
		return selectedColor;
	}

	public Color getComponentBackgroundColor() {
		return compBackground;
	}

	public Font getNormalFont() {
		return normalFont;
	}

	public Font getSelectedFont() {
		return selectedFont;
	}

	public Font getOverFont() {
		return overFont;
	}


	/**
	 * These setters rebuild at once, while the text color setters below take effect only at the
	 * next redoUI.
	 */
	public void setNormalColor(Color c) {
		this.buttonColor = c;
		redoUI();
	}

	public void setSelectedColor(Color c) {
		this.selectedColor = c;
		redoUI();
	}

	public void setComponentBackgroundColor(Color c) {
		this.compBackground = c;
		redoUI();
	}

	public void setNormalFont(Font f) {
		this.normalFont = f;
		redoUI();
	}

	public void setSelectedFont(Font f) {
		this.selectedFont = f;
		redoUI();
	}

	public void setOverFont(Font f) {
		this.overFont = f;
		redoUI();
	}
	
	public void setNormalTextColor(Color c) {
		this.txtNormalColor = c;
	}
	
	public Color getNormalTextColor() {
		return txtNormalColor;
	}
	
	public void setSelectedTextColor(Color c) {
		this.txtSelectedColor = c;
	}
	
	public Color getSelectedTextColor() {
		return txtSelectedColor;
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}
	
	/**
	 * This is <code>CleanablePanel</code> interface
	 * @see CleanablePanel#cleanUp()
	 */
	public void cleanUp() {
		// Buttons, activeItemTitle and the displayed view are left as they are; only the item map
		// is emptied.
		for (CategoryChooserComponent c : items.values()) {
			c.cleanUp();
		}
		items.clear();
	}

}
