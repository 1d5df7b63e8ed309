/*
 * Modal dialog that runs a four-page plugin wizard: selection, confirm, install, result. All pages
 * share one PluginInstallWizardData instance. The dialog registers itself as the wizard listener,
 * so cancelling or finishing the wizard closes it. On finish it reads the shared data to decide
 * whether to shut the application down. The wizard's own cancel button is hidden, and a Close
 * button is the only dialog button.
 */
package com.ralletor.toolset.plugin.ui;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.CustomizableButtonDialog;
import com.ralletor.baseapp.util.wizard.WizardDialog;
import com.ralletor.baseapp.util.wizard.WizardListener;
import com.ralletor.toolset.plugin.PluginManager;
import com.ralletor.toolset.plugin.ui.wizardpages.PluginInstallWizardData;
import com.ralletor.toolset.plugin.ui.wizardpages.PluginInstallWizardPage_Confirm;
import com.ralletor.toolset.plugin.ui.wizardpages.PluginInstallWizardPage_Install;
import com.ralletor.toolset.plugin.ui.wizardpages.PluginInstallWizardPage_Result;
import com.ralletor.toolset.plugin.ui.wizardpages.PluginInstallWizardPage_Selection;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;

/**
 * Wizard dialog for installing or updating plugins
 * 
 * 
 */
public class PluginUpdateDialog extends CustomizableButtonDialog implements WizardListener {

	private static final long serialVersionUID = 2550909288776424932L;

	/** MultiLingual support */
	private static final Translator translationEvents = Translator
			.getInstanceFor(PluginManager.class);

	/** UI Components */
	private WizardDialog wizardDialog;

	private JPanel mainPanel;
	
	private PluginInstallWizardData wizardData;

	/**
	 * Constructor
	 */
	public PluginUpdateDialog() {
		// The final true makes the dialog modal over the framework's parent frame.
		super(Framework.getParentFrame(),
				translationEvents.translate("install device plugin dlg tl"), true);

		// set default buttons
		this.setButtons(BUTTON_CLOSE);
		this.setEscapeButtonID(BUTTON_CLOSE);

		mainPanel = new JPanel(new BorderLayout());

		wizardData = new PluginInstallWizardData();

		wizardDialog = new WizardDialog();
		// The dialog's Close button takes over the cancel role, so the wizard's button is hidden.
		wizardDialog.setCancelButtonVisible(false);
		wizardDialog.setTitleForeground(Color.WHITE);
		wizardDialog.addWizardPage(new PluginInstallWizardPage_Selection());
		wizardDialog.addWizardPage(new PluginInstallWizardPage_Confirm());
		wizardDialog.addWizardPage(new PluginInstallWizardPage_Install());
		wizardDialog.addWizardPage(new PluginInstallWizardPage_Result());
		wizardDialog.setInitialPage(PluginInstallWizardPage_Selection.PAGE_ID);

		// The same object travels through every page and is read back in wizardDone.
		wizardDialog.setWizardData(wizardData);
		wizardDialog.setWizardListener(this);
		mainPanel.add(wizardDialog, BorderLayout.CENTER);

		getContentPane().add(mainPanel, BorderLayout.CENTER);
		// Shown before pack so the packed size is computed from the first page's content.
		wizardDialog.gotoFirstPage();
		pack();
		Framework.getMainWindow().center(this);
	}

	/**
	 * Key presses are intentionally ignored here; Escape is routed to Close through
	 * setEscapeButtonID.
	 */
	@Override
	protected void onKeyPressed(int key) {
	}

	@Override
	protected void onButtonPressed(int button) {
		if (button == BUTTON_CLOSE) {
			closeDialog();
		}

	}

	@Override
	public void wizardCancelled() {
		closeDialog();
	}

	@Override
	public void wizardDone() {
		// Closes the dialog before any shutdown, so the modal call returns first.
		closeDialog();
		
		// shut down the application if a successful install requires it
		if (wizardDialog.getWizardData() != null) {
			PluginInstallWizardData data = (PluginInstallWizardData) wizardDialog
					.getWizardData();
			
			// Shutdown needs all three conditions: something was installed, no error was recorded,
			// and the wizard data asked for a shutdown.
			if (data.installed && (data.installError == null) && data.shutdownApp) {
				Framework.getInstance().shutdown(true);
			}
		}
		
		// Runs after the wizard data has been read.
		wizardDialog.cleanUp();
	}

}
