package com.ralletor.baseapp.util.wizard;

/**
 * Told when a wizard ends.
 */
public interface WizardListener {

	/** The user cancelled the wizard. */
	public void wizardCancelled();

	/** The user finished the last page. */
	public void wizardDone();
}
