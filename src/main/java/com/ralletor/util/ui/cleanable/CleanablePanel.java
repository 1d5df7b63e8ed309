package com.ralletor.util.ui.cleanable;

/**
 * Interface for panels with components which require a cleanup
 * (e.g. removal of event-listeners).
 *
 */
public interface CleanablePanel {

	/**
	 * Called by Cleaner for each CleanablePanel among the components it walks.
	 */
	public abstract void cleanUp();

}
