/*
 * Runs the actual installation on a PluginInstallThread and shows an animated progress label while
 * it works. The page registers itself as the thread's listener. onInstallStarted records the start
 * time and disables navigation. onInstallDone keeps the page up for a minimum time, stores the
 * reported error, re-enables the buttons and moves the wizard on by itself. onExit then copies the
 * outcome into the shared PluginInstallWizardData for the result page, or clears it when going
 * back to the confirm page.
 */
package com.ralletor.toolset.plugin.ui.wizardpages;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.util.TimeCheck;
import com.ralletor.baseapp.properties.PropertiesTabPaneHeader;
import com.ralletor.baseapp.util.wizard.WizardPage;
import com.ralletor.toolset.plugin.install.PluginInstallFile;
import com.ralletor.toolset.plugin.install.PluginInstallListener;
import com.ralletor.toolset.plugin.install.PluginInstallThread;
import com.ralletor.util.ui.ImageLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.border.EtchedBorder;

/**
 * Wizard page that performs the install
 * 
 * 
 */
public class PluginInstallWizardPage_Install extends WizardPage implements
		PluginInstallListener {

	/**
	 * serial version UID
	 */
	private static final long serialVersionUID = -2127824834254249700L;
	/**
	 * Loaded once for the class. onEnter sets it only when it is non-null.
	 */
	private static final Icon progressIcon = ImageLoader.getImageIcon(
			"/images/general/progress/progress_anim.gif");

	public static final String PAGE_ID = PluginInstallWizardPage_Install.class
			.getName();
	private PropertiesTabPaneHeader header;
	private JLabel progressLabel;
	/**
	 * The error reported by the install thread, or null on success; onExit copies it into the
	 * wizard data.
	 */
	private Exception installError;
	/**
	 * Set in onInstallStarted and read in onInstallDone, so the thread must report start before
	 * done.
	 */
	private TimeCheck installStartTS;

	public PluginInstallWizardPage_Install() {
		super(PAGE_ID);
	}

	public void initUI() {
		setLayout(new BorderLayout());

		Box b = new Box(BoxLayout.Y_AXIS);
		b.add(Box.createVerticalStrut(15));

		header = new PropertiesTabPaneHeader("", "");
		header.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		b.add(header);
		header.setTitle(Translator.tr_nc("Install plug-in", new String[0]));
		header.setPreferredSize(new Dimension(400, 120));

		b.add(Box.createVerticalStrut(15));
		b.add(new JSeparator());
		b.add(Box.createVerticalStrut(20));

		Box entry = new Box(BoxLayout.X_AXIS);
		entry.add(Box.createHorizontalStrut(10));
		progressLabel = new JLabel();
		progressLabel.setAlignmentX(0.5f);
		entry.add(progressLabel);

		entry.add(Box.createHorizontalStrut(10));
		entry.add(Box.createHorizontalGlue());
		b.add(entry);

		b.add(Box.createVerticalStrut(20));
		b.add(new JSeparator());
		b.add(Box.createVerticalStrut(15));

		b.add(Box.createVerticalGlue());
		add(b, BorderLayout.NORTH);

	}

	@Override
	public String getTitle() {
		return Translator.tr_nc("Install plug-in", new String[0]);
	}

	public Object onExit(boolean goNext) throws Exception {
		PluginInstallWizardData wizarddata = (PluginInstallWizardData) getWizardDialog()
				.getWizardData();
		// installed is set true even when installError is non-null. The result page tells success
		// from failure only by installError.
		if (goNext) {
			wizarddata.installError = installError;
			wizarddata.installed = true;
			setLabelOfFollowingPage(PluginInstallWizardPage_Result.PAGE_ID);
		} else {
			// reset
			wizarddata.installError = null;
			wizarddata.installed = false;
			setLabelOfFollowingPage(PluginInstallWizardPage_Confirm.PAGE_ID);
		}
		return wizarddata;
	}

	@Override
	public void onEnter(WizardPage prevPage, Object data) {
		super.onEnter(prevPage, data);

		// get the data
		PluginInstallWizardData wizarddata = (PluginInstallWizardData) data;
		PluginInstallFile file = wizarddata.tpiFile;

		if (progressIcon != null) {
			progressLabel.setIcon(progressIcon);
		}
		progressLabel.setText(Translator.tr_nc("Installing plug-in %P% ...",
				new String[] { wizarddata.pluginName }));
		header.setSubtitle(Translator.tr_nc("Plug-in is being installed", new String[0]));

		// start install thread
		PluginInstallThread t = new PluginInstallThread(file);
		t.setListener(this);
		t.start();

	}

	public void onInstallDone(Exception error) {
		// Holds the progress display until installStartTS reports at least 3000 elapsed, checking
		// every 500 ms. An install that finishes sooner still keeps the page visible that long.
		while (installStartTS.elapsed() < 3000) {
			// wait a minimum, to see something on the screen
			try {
				Thread.sleep(500);
			} catch (Exception ex) {
				// no action
			}
		}
		// The error is stored before advancing because onExit copies it into the wizard data.
		installError = error;
		getWizardDialog().setNextButtonEnabled(true);
		getWizardDialog().setPreviousButtonEnabled(true);
		getWizardDialog().gotoNextPage();

	}

	public void onInstallStarted() {
		installStartTS = new TimeCheck();
		// Navigation stays disabled for the whole install so the user cannot leave mid-way;
		// onInstallDone turns it back on.
		getWizardDialog().setNextButtonEnabled(false);
		getWizardDialog().setPreviousButtonEnabled(false);
	}

}
