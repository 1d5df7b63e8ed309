package com.ralletor.util.ui.catchooser;

import com.ralletor.util.ui.cleanable.CleanablePanel;

import java.awt.Container;

import javax.swing.JPanel;

/**
 * A CategoryChooserComponent is a panel which is used in the
 * <code>CategoryChooser</code>.
 * 
 * A CategoryChooserComponent is a container panel for a custom graphical
 * component; graphical components of this type must extend this class and they
 * can be added or removed at runtime.
 * <p>
 * The provided components must implement a <code>onSelected()</code> method
 * which will be called as the component is made visible.
 * <p>
 * The method <code>onUnselected()</code> will be called when the component is
 * hidden. Extending classes can override it to do various operations which need
 * to be performed every time the component is hidden.
 * <p>
 * Also a <code>setUIEnabled(boolean)</code> method is provided, which
 * extending classes can override to enable or disable their UI components.
 * 
 * @see CategoryChooser
 */
public abstract class CategoryChooserComponent extends JPanel implements CleanablePanel {

	
	/**
	 * The key under which CategoryChooser stores this item, and the label of its tab or button.
	 * Fixed after construction; it must differ from every other item's title in the same chooser.
	 */
	private String title;
	
	/**
	 * Constructor
	 * 
	 * @param title
	 * 			the title that identifies this category
	 */
	public CategoryChooserComponent(String title) {
		super();
		this.title = title;
	}
	
	/**
	 * Returns the title of this category.
	 * 
	 * @return
	 * 			the title that identifies this category
	 */
	public String getTitle() {
		return this.title;
	}
	
	/**
	 * This method is called as this component is being made visible.
	 * <br>
	 * This method has to be called by the <code>CategoryChooser</code>, never
	 * manually.
	 */
	public abstract void onSelected();
	
	/**
	 * This method is called as this item is being hidden.
	 * <br>
	 * This method has to be called by the <code>CategoryChooser</code>, never
	 * manually.
	 */
	public abstract void onUnselected();
	
	/**
	 * This method is called as this item is being hidden.
	 * <br>This is just a convenience method, operations that need to be performed
	 * ALWAYS when this component is hidden, should be placed in
	 * <code>onUnselected()</code> instead.
	 * 
	 * The default implementation does nothing, so extending classes can override
	 * it if needed.
	 * <br>
	 * This method has to be called by the <code>CategoryChooser</code>, never
	 * manually.
	 */
	public void onDeselected() {
	}
	
	/**
	 * Get the {@code CategoryChooser} that shows this Category
	 * @return
	 * 			A <code>CategoryChooser</code> that shows this Category,
	 * 			<code>null</code> if no one has been found
	 */
	protected CategoryChooser getCategoryChooser() {
		// Walks up to the nearest enclosing chooser. In the outlook layout only the active item is
		// in the hierarchy, inside a scroll pane, so every other item gets null.
		Container parent = this.getParent();
		while (parent != null) {
			if (parent instanceof CategoryChooser) {
				return (CategoryChooser) parent;
			}
			parent = parent.getParent();
		}
		return null;
	}

	/**
	 * Enable or disable all the UI components in this <code>
	 * CategoryChooserComponent</code> all at once.
	 * <br>
	 * The default implementation does nothing; extending classes can override
	 * this method to enable or disable their components.
	 * 
	 * @param b
	 *            true if components should be enabled, false otherwise
	 */
	public void setUIEnabled(boolean b) {

	}
	
}
