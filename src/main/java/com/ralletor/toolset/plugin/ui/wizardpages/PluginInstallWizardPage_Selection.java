/*
 * Lets the user pick a tpi file and checks it before the wizard continues. A shared JFileChooser
 * is built once on a background thread; the browse button waits for it and copies the chosen path
 * into the text field. On Next, onExit opens the file as a PluginInstallFile, parses its plugin
 * description and runs the installer's already-installed check. Any failure cleans up the install
 * file and throws a translated exception. Only when all checks pass is the file stored in the
 * shared PluginInstallWizardData and the confirm page chosen as the next page.
 */
package com.ralletor.toolset.plugin.ui.wizardpages;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.properties.PropertiesTabPaneHeader;
import com.ralletor.baseapp.util.wizard.WizardPage;
import com.ralletor.toolset.plugin.PluginDescription;
import com.ralletor.toolset.plugin.PluginManager;
import com.ralletor.toolset.plugin.TempPluginDescription;
import com.ralletor.toolset.plugin.install.PluginInstallFile;
import com.ralletor.toolset.plugin.install.PluginInstallFileFilter;
import com.ralletor.toolset.plugin.install.PluginInstaller;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

/**
 * Page to select the tpi file
 * 
 * 
 */
public class PluginInstallWizardPage_Selection extends WizardPage {

    /**
     * serial version UID
     */
    private static final long serialVersionUID = 4700437402546740747L;
    /**
     * Texts on this page are translation keys looked up through the Translator instance for
     * PluginManager, unlike the other pages, which call tr_nc.
     */
    private static final Translator translationEvents = Translator.getInstanceFor(PluginManager.class);
    public static final String PAGE_ID = PluginInstallWizardPage_Selection.class.getName();
    /**
     * Shared by all instances. It is filled by the background thread started in the static block,
     * so it can still be null when the browse button is first pressed.
     */
    private static JFileChooser chooser;
    static
    {
		// create the file chooser in the background
		Thread t = new Thread() {
			public void run() {
				// The chooser starts in the working directory, shows only files and offers the tpi
				// file filter.
				chooser = new JFileChooser(System.getProperty("user.dir"));
				chooser.addChoosableFileFilter(new PluginInstallFileFilter());
				chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			}
		};
		t.start();
    }
    private JTextField updatefilePath;
    private JButton browseButton;

    public PluginInstallWizardPage_Selection() {
	super(PAGE_ID);
    }

    @Override
    public void initUI() {
	setLayout(new BorderLayout());

	Box b = new Box(BoxLayout.Y_AXIS);
	b.add(Box.createVerticalStrut(15));

	PropertiesTabPaneHeader header = new PropertiesTabPaneHeader("", "");
	header.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
	b.add(header);
	header.setTitle(translationEvents.translate("install a new plugin header tl"));
	header.setSubtitle(translationEvents
		.translate("This wizard will help you installing a new plugin. To install a plugin, you need a Toolset Plugin Install (tpi) file that you can obtain from the Barco website. On this page you should select the tpi file of the plugin you want to install."));
	header.setPreferredSize(new Dimension(400, 120));

	b.add(Box.createVerticalStrut(15));
	b.add(new JSeparator());
	b.add(Box.createVerticalStrut(15));

	Box entry = new Box(BoxLayout.X_AXIS);
	entry.add(Box.createHorizontalStrut(10));
	entry.add(new JLabel(translationEvents.translate("select a tpi file:")));

	entry.add(Box.createHorizontalStrut(5));
	updatefilePath = new JTextField();
	updatefilePath.setColumns(20);
	entry.add(updatefilePath);

	entry.add(Box.createHorizontalStrut(10));
	browseButton = new JButton("...");
	entry.add(browseButton);

	entry.add(Box.createHorizontalStrut(10));
	entry.add(Box.createHorizontalGlue());
	b.add(entry);

	b.add(Box.createVerticalStrut(15));
	b.add(new JSeparator());
	b.add(Box.createVerticalStrut(15));

	add(b, BorderLayout.NORTH);

	// Events

	// clear the path
	updatefilePath.setText("");

	// browse action
	browseButton.addActionListener(new ActionListener() {
	    // opens a file dialog
	    public void actionPerformed(ActionEvent e) {
		File f = null;
		// wait max 10 secs (init filechooser)
		long begin = System.currentTimeMillis();
		// Polls every 500 ms for up to 10000 ms from the click, waiting for the background thread
		// to create the chooser.
		while ((chooser == null) && (System.currentTimeMillis() < begin + 10000)) {
		    try {
			Thread.sleep(500);
		    } catch (Exception ex) {
			// not used
		    }
		}

		// set file that has to selected
		 {
		    // no path => current path
		    f = new File(".");
		}
		// The dialog starts at the current directory ".", whatever path is already in the text
		// field.
		chooser.setSelectedFile(f);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// Only an approved choice replaces the text; cancelling keeps the path already typed.
		if (chooser.showOpenDialog(Framework.getParentFrame()) == JFileChooser.APPROVE_OPTION) {
		    f = chooser.getSelectedFile();
		    updatefilePath.setText(f.getAbsolutePath());
		}
	    }
	});
    }

    @Override
    public String getTitle() {
	return translationEvents.translate("install a new plugin header tl");
    }

    public Object onExit(boolean goNext) throws Exception {
	PluginInstallWizardData data = (PluginInstallWizardData) getWizardDialog().getWizardData();
	// The wizard may have no data yet when this first page exits, so a new data object is created
	// here.
	if (data == null) {
	    data = new PluginInstallWizardData();
	}

	if (goNext) {
	    String p = updatefilePath.getText();
	    // A null, empty or whitespace-only path is rejected with a translated "no file selected"
	    // exception.
	    if ((p == null) || (p.trim().length() == 0)) {
		throw new Exception(translationEvents.translate("no file selected."));
	    }
	    File file = new File(p);
	    if (file != null) {
		// check it is a tpi file
		PluginInstallFile installfile = null;
		try {
		    // Opening the tpi file is the first check; any failure is rethrown with the original
		    // exception as its cause.
		    installfile = new PluginInstallFile(file.getAbsolutePath());
		    updatefilePath.setText(file.getAbsolutePath());
		} catch (Exception ex) {
		    if (installfile != null) {
			installfile.cleanUp();
		    }
		    throw new Exception(translationEvents.translate("failed to read the install file"), ex);
		}

		// check if it is already installed and then enable next and
		// cleaup
		// get the names of the plugin
		String pluginDescrFilename = installfile.getExtractFilename(PluginManager.getInstance()
			.getPluginDescriptionFilename());
		PluginDescription description = null;
		try {
		    // A description that is missing or cannot be parsed makes the file invalid; the
		    // install file is cleaned up before the exception is thrown.
		    description = new TempPluginDescription(new File(pluginDescrFilename));
		} catch (Exception e) {
		    installfile.cleanUp();
		    throw new Exception(
			    translationEvents
				    .translate("the install file is incorrect. the tpi file does not contain a plugin description file."));
		}
		try {
		    // Any exception from the installer's check cleans up the install file and is rethrown
		    // unchanged, so the wizard shows the installer's own message.
		    PluginInstaller.checkPluginHasBeenInstalled(description);
		} catch (Exception e) {
		    installfile.cleanUp();
		    throw e;
		}

		// The install file is stored only after every check has passed; the confirm page reads it
		// from here.
		data.tpiFile = installfile;
		setLabelOfFollowingPage(PluginInstallWizardPage_Confirm.PAGE_ID);
	    }
	}
	// On Previous, the data is returned unchanged and no following page is set.
	return data;
    }

}
