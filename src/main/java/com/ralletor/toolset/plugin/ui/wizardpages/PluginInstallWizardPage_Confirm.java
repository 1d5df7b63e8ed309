/*
 * Walks the user through a plugin install before any file is written: onEnter reads the tpi file
 * chosen on the selection page from the shared PluginInstallWizardData, parses the plugin
 * description extracted from it, and fills the read-only fields and header. It compares the plugin
 * ID with the plugins PluginManager already knows, to tell a new plugin from an update, and warns
 * when the update's version is the same as or older than the installed one. onExit passes the
 * plugin name on and routes to the install page, or back to the selection page, and always
 * releases the parsed description.
 */
package com.ralletor.toolset.plugin.ui.wizardpages;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.ui.DefaultKeyTrappingDialog;
import com.ralletor.baseapp.properties.PropertiesTabPaneHeader;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.baseapp.util.wizard.WizardPage;
import com.ralletor.toolset.plugin.AbstractPlugin;
import com.ralletor.toolset.plugin.PluginDescription;
import com.ralletor.toolset.plugin.PluginManager;
import com.ralletor.toolset.plugin.TempPluginDescription;
import com.ralletor.toolset.plugin.install.PluginInstallFile;
import com.ralletor.util.ui.HTMLPane;
import com.ralletor.util.ui.ToolsetEntryPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

/**
 * Page to show the information about a tpi file before installing
 * 
 * 
 */
public class PluginInstallWizardPage_Confirm extends WizardPage {
	/**
	 * serial version UID
	 */
	private static final long serialVersionUID = 3035467527019823244L;
	/**
	 * The page ID is the class name; other pages pass it to setLabelOfFollowingPage to route back
	 * here.
	 */
	public static final String PAGE_ID = PluginInstallWizardPage_Confirm.class
			.getName();
	private PropertiesTabPaneHeader header;
	private JTextField deviceLabel = new JTextField();
	private JTextField pluginIDLabel = new JTextField();
	private JTextField vendorLabel = new JTextField();
	private JTextField versionLabel = new JTextField();
	private JButton showInfoButton;

	/**
	 * Set only by a successful onEnter and cleaned up and cleared in every onExit, so it is
	 * non-null only while this page shows a readable install file.
	 */
	private PluginDescription pluginDescription;
	/**
	 * True when PluginManager already has a plugin with the same ID as the one in the file; it
	 * picks the subtitle text and turns on the version warnings.
	 */
	private boolean isUpdate;

	public PluginInstallWizardPage_Confirm() {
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
		b.add(Box.createVerticalStrut(15));

		Box entry = new Box(BoxLayout.X_AXIS);
		entry.add(Box.createHorizontalStrut(10));

		ToolsetEntryPanel settingsPanel = new ToolsetEntryPanel();

		settingsPanel.add(new JLabel(Translator.tr_nc("Plugin name:", new String[0])));
		// deviceLabel shows the plugin name, filled in onEnter.
		settingsPanel.add(deviceLabel);
		deviceLabel.setEditable(false);

		settingsPanel.add(new JLabel(Translator.tr_nc("Plugin id:", new String[0])));
		// A fresh field replaces the one from the field initializer; this instance is the one
		// shown and written by onEnter.
		settingsPanel.add(pluginIDLabel = new JTextField());
		pluginIDLabel.setEditable(false);

		settingsPanel.add(new JLabel(Translator.tr_nc("Version:", new String[0])));
		settingsPanel.add(versionLabel);
		versionLabel.setEditable(false);

		entry.add(settingsPanel);
		entry.add(Box.createHorizontalStrut(10));
		entry.add(Box.createHorizontalGlue());
		b.add(entry);

		b.add(Box.createVerticalStrut(15));

		entry = new Box(BoxLayout.X_AXIS);
		entry.add(Box.createHorizontalStrut(20));

		showInfoButton = new JButton(Translator.tr_nc("Show more info", new String[0]));
		JPanel p = new JPanel();
		p.setAlignmentX(0.5f);
		p.setAlignmentY(0.5f);
		p.add(showInfoButton);
		entry.add(p);
		entry.add(Box.createHorizontalStrut(10));
		entry.add(Box.createHorizontalGlue());
		b.add(entry);

		b.add(Box.createVerticalStrut(15));
		b.add(new JSeparator());
		b.add(Box.createVerticalStrut(15));

		b.add(Box.createVerticalGlue());
		add(b, BorderLayout.NORTH);

		// Events

		showInfoButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showAboutPluginInfo();
			}
		});

	}

	@Override
	public String getTitle() {
		return Translator.tr_nc("Install plug-in", new String[0]);
	}

	public Object onExit(boolean goNext) throws Exception {
		PluginInstallWizardData wizarddata = (PluginInstallWizardData) getWizardDialog()
				.getWizardData();
		// Next goes to the install page only when onEnter could read a description. If the
		// description file was missing or unreadable, pluginDescription is null and even Next
		// routes back to the selection page. Resetting installError and installed gives the
		// install and result pages a clean start, and pluginName is the name the install page
		// shows in its progress text.
		if (goNext && pluginDescription != null) {
			wizarddata.installError = null;
			wizarddata.installed = false;
			wizarddata.pluginName = pluginDescription.getName();
			setLabelOfFollowingPage(PluginInstallWizardPage_Install.PAGE_ID);
		} else {
			setLabelOfFollowingPage(PluginInstallWizardPage_Selection.PAGE_ID);
		}
		// Cleanup runs on both Next and Previous, and the field is cleared so that a later onEnter
		// or info click cannot reuse a stale description.
		if (pluginDescription != null) {
			pluginDescription.cleanUp();
		}
		pluginDescription = null;
		return wizarddata;
	}

	@Override
	public void onEnter(WizardPage prevPage, Object data) {
		super.onEnter(prevPage, data);
		// All fields are cleared first, so that if reading fails below, no values from an earlier
		// file stay on screen.
		pluginIDLabel.setText("");
		deviceLabel.setText("");
		vendorLabel.setText("");
		versionLabel.setText("");
		// get the data
		PluginInstallWizardData wizarddata = (PluginInstallWizardData) data;
		PluginInstallFile file = wizarddata.tpiFile;
		// get contents
		String pluginDescrFilename = file.getExtractFilename(PluginManager
				.getInstance().getPluginDescriptionFilename());
		File descrFile = new File(pluginDescrFilename);
		if (!descrFile.exists()) {
			MessageDialog
					.showErrorDialog(
							Translator
									.tr_nc("The install file is incorrect. The tpi file does not contain a plugin description file.",
											new String[0]),
							getWizardDialog().getParentDialog(), null);
			// Each early return leaves pluginDescription null, and onExit treats that as "cannot
			// install".
			return;
		}
		// read the names
		try {
			pluginDescription = new TempPluginDescription(descrFile);
		} catch (Exception e) {
			MessageDialog.showErrorDialog(
					Translator.tr_nc("Failed to read the install file", new String[0]),
					getWizardDialog().getParentDialog(), e);
			return;
		}

		String pluginID = pluginDescription.getID();
		AbstractPlugin existingPlugin = PluginManager.getInstance().getPlugin(
				pluginID);
		// For example, if the file's ID matches an installed plugin, existingPlugin is non-null,
		// the update wording is shown and the version checks below run.
		isUpdate = (existingPlugin != null);

		String msg = null;
		if (isUpdate) {
			msg = Translator
					.tr_nc("The selected file contains an update of the existing plugin '%name%'. Please verify the settings and press 'Next' to start the installation.",
							new String[] { pluginDescription.getName() });
		} else {
			msg = Translator
					.tr_nc("The selected file contains a new plugin called '%name%'. Please verify the settings and press 'Next' to start the installation.",
							new String[] { pluginDescription.getName() });
		}
		header.setSubtitle(msg);
		pluginIDLabel.setText(pluginID);
		deviceLabel.setText(pluginDescription.getName());
		vendorLabel.setText(pluginDescription.getVendor());
		versionLabel.setText(pluginDescription.getVersion());

		// set the info button
		if (pluginDescription.getAboutFile() != null) {
			showInfoButton.setEnabled(true);
			showInfoButton.setToolTipText(Translator
					.tr_nc("Show more information about this plugin", new String[0]));
		} else {
			showInfoButton.setEnabled(false);
			showInfoButton
					.setToolTipText(Translator
							.tr_nc("There is no extra info available for this plugin",
									new String[0]));
		}

		// if update, check version
		if (isUpdate) {
			// check current version with version of update
			String version = pluginDescription.getVersion();
			// check for same version
			if (existingPlugin.getDescription().hasSameVersion(version)) {
				String s = Translator
						.tr_nc("The current version of the plugin is the same as "
								+ "the one in the install file. When you continue with the "
								+ "installation, the same version will be reinstalled.",
								new String[0]);
				MessageDialog dlg = MessageDialog.createWarningDialog(s,
						getWizardDialog().getParentDialog());
				dlg.setVisible(true);
			}
			if (existingPlugin.getDescription().hasNewerVersion(version)) {
				String s = Translator
						.tr_nc("The current version of the plugin is more recent as "
								+ "the one in the install file. When you continue with the "
								+ "installation, an old version will be installed.",
								new String[0]);
				MessageDialog dlg = MessageDialog.createWarningDialog(s,
						getWizardDialog().getParentDialog());
				dlg.setVisible(true);
			}
		}
	}

	/**
	 * Opens the plugin's about file in an HTMLPane inside a 600x450 dialog centred on the main
	 * window. Any failure is shown as an error dialog and is not thrown.
	 */
	private void showAboutPluginInfo() {
		if (pluginDescription == null || pluginDescription.getAboutFile() == null) {
			return;
		}
		HTMLPane infoPanel = null;
		try {
			infoPanel = new HTMLPane(false);
			infoPanel.showPage(pluginDescription.getAboutFile().toURL());

			String tl = Translator.tr_nc("Extra information about plugin '%P%'",
					new String[] { pluginDescription.getName() });
			DefaultKeyTrappingDialog dlg = new DefaultKeyTrappingDialog(
					getWizardDialog().getParentDialog(), tl);
			dlg.getContentPane().add(infoPanel, BorderLayout.CENTER);
			dlg.setPreferredSize(new Dimension(600, 450));
			dlg.pack();
			Framework.getMainWindow().center(dlg);
			dlg.setVisible(true);
		} catch (Exception ex) {
			MessageDialog
					.showErrorDialog(
							Translator.tr_nc("Failed to read extra information", new String[0]),
							getWizardDialog().getParentDialog(), ex);

		}

	}

}
