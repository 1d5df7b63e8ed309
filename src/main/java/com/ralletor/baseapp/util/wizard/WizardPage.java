package com.ralletor.baseapp.util.wizard;

import javax.swing.JPanel;

/**
 * One page of a WizardDialog. On leaving, onExit returns the wizard data and may name the page
 * to go to with setLabelOfFollowingPage; without a name, the pages follow in the order added.
 */
public abstract class WizardPage extends JPanel {

	private static final long serialVersionUID = 1L;

	private String pageID;
	private boolean lastPage;
	private String followingPage;
	private WizardDialog wizardDialog;

	public WizardPage(String pageID) {
		this(pageID, false);
	}

	/**
	 * @param lastPage true for the page whose Next finishes the wizard
	 */
	public WizardPage(String pageID, boolean lastPage) {
		this.pageID = pageID;
		this.lastPage = lastPage;
	}

	/** Builds the page's components; called once, when the page is added. */
	public abstract void initUI();

	public abstract String getTitle();

	/**
	 * Called when the page is left by Next (goNext) or Previous. An exception keeps the page open
	 * and is shown to the user.
	 * @return the wizard data for the following page
	 */
	public abstract Object onExit(boolean goNext) throws Exception;

	/**
	 * Called when the page is shown.
	 * @param prevPage the page left, or null for the first page
	 */
	public void onEnter(WizardPage prevPage, Object data) {
	}

	public String getPageID() {
		return pageID;
	}

	public boolean isLastPage() {
		return lastPage;
	}

	public WizardDialog getWizardDialog() {
		return wizardDialog;
	}

	void setWizardDialog(WizardDialog wizardDialog) {
		this.wizardDialog = wizardDialog;
	}

	public void setLabelOfFollowingPage(String pageID) {
		this.followingPage = pageID;
	}

	String takeLabelOfFollowingPage() {
		String s = followingPage;
		followingPage = null;
		return s;
	}
}
