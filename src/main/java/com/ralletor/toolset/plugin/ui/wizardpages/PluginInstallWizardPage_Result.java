/*
 * Shows the outcome of the install from the shared PluginInstallWizardData. When installError is
 * null it reports success and offers a checkbox to shut down the application. Otherwise it shows
 * the error message and disables that checkbox. On Next, onExit records the shutdown choice in the
 * wizard data; on Previous it routes to the confirm page.
 */
package com.ralletor.toolset.plugin.ui.wizardpages;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.ui.MultiLingualMultiLineLabel;
import com.ralletor.baseapp.properties.PropertiesTabPaneHeader;
import com.ralletor.baseapp.util.wizard.WizardPage;
import com.ralletor.toolset.plugin.install.PluginInstallFile;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JSeparator;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Page that shows the result
 * 
 * 
 */
public class PluginInstallWizardPage_Result extends WizardPage {

	/**
	 * serial version UID
	 */
	private static final long serialVersionUID = -6202930088310906728L;
	public static final String PAGE_ID = PluginInstallWizardPage_Result.class
			.getName();
	private PropertiesTabPaneHeader header;
	private MultiLingualMultiLineLabel infoLabel;
	/**
	 * Enabled only after a successful install, so its checked state matters only then.
	 */
	private JCheckBox shutdownApp;

	public PluginInstallWizardPage_Result() {
		super(PAGE_ID, true);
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
		b.add(Box.createVerticalStrut(15));

		Box entry = new Box(BoxLayout.X_AXIS);
		entry.add(Box.createHorizontalStrut(10));

		infoLabel = new MultiLingualMultiLineLabel(10, 50);
		infoLabel.setBorder(new TitledBorder(Translator
				.tr_nc("Result", new String[0])));
		entry.add(infoLabel);

		entry.add(Box.createHorizontalStrut(10));
		entry.add(Box.createHorizontalGlue());
		b.add(entry);

		entry = new Box(BoxLayout.X_AXIS);
		entry.add(Box.createHorizontalStrut(10));

		shutdownApp = new JCheckBox(Translator.tr_nc("Shutdown application", new String[0]));
		entry.add(shutdownApp);

		entry.add(Box.createHorizontalStrut(10));
		entry.add(Box.createHorizontalGlue());
		b.add(entry);

		b.add(Box.createVerticalStrut(15));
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
		if (goNext) {
			// Both conditions are required. For example, after a failed install the box is
			// disabled, so shutdownApp stays false even if it was checked during an earlier visit.
			wizarddata.shutdownApp = shutdownApp.isEnabled()
					&& shutdownApp.isSelected();
		} else {
			// open the previous page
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

		// installed is true only when the install page exited with Next. After an install attempt,
		// going back is disabled. If no install ran, the labels keep their earlier text and
		// Previous stays available.
		if (wizarddata.installed) {
			if (wizarddata.installError == null) {
				header.setSubtitle(Translator.tr_nc("Installation done.", new String[0]));
				String msg = Translator
						.tr_nc("Plugin %P% has been installed. To activate the plugin, you need to restart the application. Check the 'Shutdown application' checkbox to shutdown the application now.",
								new String[] { wizarddata.pluginName });
				infoLabel.setText(msg);
				shutdownApp.setEnabled(true);
			} else {
				header.setSubtitle(Translator.tr_nc("Installation done.", new String[0]));
				Exception err = wizarddata.installError;
				String msg = Translator
						.tr_nc("Installation of plugin %name% failed. Error message: %P%.",
								new String[] { wizarddata.pluginName, err.getMessage() });
				infoLabel.setText(msg);
				shutdownApp.setEnabled(false);
			}
			// previous page disabled
			getWizardDialog().setPreviousButtonEnabled(false);
		} else {
			// previous page enabled
			getWizardDialog().setPreviousButtonEnabled(true);
		}
	}

}
