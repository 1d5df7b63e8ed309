package com.ralletor.util.ui.catchooser;

/**
 * This is a <code>CategoryChooserComponent</code> that does not implement
 * the <code>onSelected</code> method.
 * 
 * If simple components are to be added to a <code>CategoryChooser</code>, then
 * the <code>onSelected()</code> method does not need to be implemented; for this
 * purpose this <code>CategoryChooserComponent</code> can be used instead of 
 * extending custom classes that do nothing when <code>onSelected/Unselected</code>
 * are called.
 * 
 */
public class DefaultCategoryChooserComponent extends CategoryChooserComponent {

	private static final long serialVersionUID = 7040082045264886775L;

	/**
	 * Constructor
	 * 
	 * @param title title of the category
	 */
	public DefaultCategoryChooserComponent(String title) {
		// The title is the key in CategoryChooser, so it must differ from every other item's title
		// there.
		super(title);
	}

	/**
	 * Does nothing.
	 * 
	 */
	@Override
	public void onSelected() {
	}

	/**
	 * Does nothing.
	 * 
	 */
	@Override
	public void onUnselected() {
	}

	/**
	 * Like onSelected and onUnselected, this does nothing, so selecting or hiding this component
	 * has no side effects.
	 */
	@Override
	public void setUIEnabled(boolean b) {
	}
/**
 * Does nothing
 */
	public void cleanUp() {
	}
	
}
