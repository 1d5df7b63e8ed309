package com.ralletor.util.ui.catchooser;

import com.ralletor.util.ui.cleanable.CleanablePanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;

/**
 * This class models a link that points to a <code>CategoryChooserComponent</code>
 * contained in a <code>CategoryChooser</code>.<br>When this component is
 * clicked, it shows the tab that this link points to in the corresponding
 * <code>CategoryChooser</code>.
 * 
 * 
 * The colors used on mouse events can be customized through the
 * corresponding setters.
 * 
 */
public class CategoryChooserComponentLink extends JLabel implements
		CleanablePanel, PropertyChangeListener, MouseListener {

	private static final long serialVersionUID = -7801360915756551819L;

	/**
	 * setText puts this arrow and a space before the name, so "Foo" is shown as "→ Foo".
	 */
	private static final String LINK_ARROW = "\u2192";

	// default colors
	private static Color DEFAULT_SELECTED_FOREGROUND = Color.DARK_GRAY;

	// colors
	private Color mouseExitColor;
	private Color mouseEnterColor;
	private Color mousePressColor;
	private Color mouseReleaseColor;

	private Component opaqueAncestor;

	private String catChooserCompName;
	private CategoryChooser chooser;

	/**
	 * Creates a new <code>CategoryChooserComponentLink</code>
	 * @param catCompName
	 * 			the name of the <code>CategoryChooserComponent</code> to which this
	 * 			link points to.
	 * @throws IllegalArgumentException
	 * 			if {@code catCompName} is <code>null</code> 
	 */
	public CategoryChooserComponentLink(String catCompName, CategoryChooser chooser) {
		// Only the name is checked; chooser may be null, and mouseClicked uses it.
		if (catCompName == null) {
			throw new IllegalArgumentException("name cannot be null");
		}
		catChooserCompName = catCompName;
		this.chooser = chooser;
		initUI();
	}

	/**
	 * The name of the <code>CategoryChooserComponent</code> in the
	 * <code>CategoryChooser</code> to which this link points to.
	 */
	public String getCategoryChooserComponentName() {
		return catChooserCompName;
	}

	/**
	 * Installs the UI
	 */
	private void initUI() {
		// The initial foreground, restored when the mouse leaves.
		mouseExitColor = super.getForeground();
		mouseEnterColor = DEFAULT_SELECTED_FOREGROUND;
		mousePressColor = DEFAULT_SELECTED_FOREGROUND;
		mouseReleaseColor = DEFAULT_SELECTED_FOREGROUND;
		// Goes through the override below, so getText returns the prefixed text, not the bare
		// name.
		setText(catChooserCompName);
		opaqueAncestor = null;
		// Called from the constructor, when the label has no parent yet, so no ancestor is found
		// here.
		findOpaqueAncestor();
		addMouseListener(this);
	}

	/**
	 * Walks up to the nearest opaque ancestor and moves this property listener onto it.
	 */
	private void findOpaqueAncestor() {
		Component component = getParent();
		while (component != null) {
			if (!component.isOpaque()) {
				component = component.getParent();
			} else {
				if (opaqueAncestor != null) {
					opaqueAncestor.removePropertyChangeListener(this);
				}
				opaqueAncestor = component;
				opaqueAncestor.addPropertyChangeListener(this);
				break;
			}
		}
		opaqueAncestor = null;
	}

	@Override
	public void setText(final String txt) {
		final StringBuffer sb = new StringBuffer();
		sb.append(LINK_ARROW);
		sb.append(" ");
		sb.append(txt);
		super.setText(sb.toString());
	}

	public Color getMouseExitColor() {
		return mouseExitColor;
	}

	public void setMouseExitColor(Color mouseExitColor) {
		this.mouseExitColor = mouseExitColor;
	}

	public Color getMousePressColor() {
		return mousePressColor;
	}

	public void setMousePressColor(Color mousePressColor) {
		this.mousePressColor = mousePressColor;
	}

	public Color getMouseReleaseColor() {
		return mouseReleaseColor;
	}

	public void setMouseReleaseColor(Color mouseReleaseColor) {
		this.mouseReleaseColor = mouseReleaseColor;
	}

	public String getCatChooserCompName() {
		return catChooserCompName;
	}

	/**
	 * Returns the <code>CategoryChooser</code> that shows the
	 * <code>CategoryChooserComponent</code> this link points to.
	 * 
	 * @return
	 */
	public CategoryChooser getCategoryChooser() {
		return chooser;
	}

	public void setMouseEnterColor(Color c) {
		this.mouseEnterColor = c;
	}

	public Color getMouseEnterColor() {
		return mouseEnterColor;
	}

	/* -- PropertyChangeListener -- */
	public void propertyChange(final PropertyChangeEvent evt) {
		// When the watched ancestor stops being opaque, the search is done again.
		if (!((Component) evt.getSource()).isOpaque()) {
			findOpaqueAncestor();
		}
	}

	/* -- CleanablePanel --- */
	public void cleanUp() {
		if (opaqueAncestor != null) {
			opaqueAncestor.removePropertyChangeListener(this);
			opaqueAncestor = null;
		}
		removeMouseListener(this);
	}

	/* ---- MouseListener ---- */
	public void mouseClicked(final MouseEvent e) {
		// selectItem toggles, so clicking a link to the active item deselects it.
		chooser.selectItem(catChooserCompName);
	}

	public void mouseEntered(final MouseEvent e) {
		super.setForeground(mouseEnterColor);
	}

	public void mouseExited(final MouseEvent e) {
		super.setForeground(mouseExitColor);
	}

	public void mousePressed(final MouseEvent e) {
		super.setForeground(mousePressColor);
	}

	public void mouseReleased(final MouseEvent e) {
		super.setForeground(mouseReleaseColor);
	}

}
