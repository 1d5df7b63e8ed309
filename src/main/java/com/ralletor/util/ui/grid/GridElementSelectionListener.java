package com.ralletor.util.ui.grid;

/**
 * Listener that a GridPanel tells when the selection of its elements changes.
 */
public interface GridElementSelectionListener
{
	/**
	 * @param selected the elements selected now, an empty array when none is
	 */
	public void onElementSelected(GridElement[] selected);
}
