/*
 * Tests how .tpi plug-in archives get installed, with PluginTestHelper making and removing the
 * plugins folder around each test. One test declines the start-up offer with Escape and checks
 * that nothing was installed. The other accepts the offer during program start, then installs
 * another archive through the Install plug-in menu item's wizard, first feeding it an archive
 * without plugin.xml to see the error. Dialog answers come from helper threads started before the
 * call that shows the dialog; they wait for the window and click on the event thread.
 */
package com.ralletor.toolset.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralletor.afw.ProgramTestHelper;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.baseapp.util.wizard.WizardDialog;
import com.ralletor.baseapp.util.wizard.WizardPage;
import com.ralletor.toolset.plugin.ui.PluginUpdateDialog;
import com.ralletor.toolset.plugin.ui.PluginsToInstallDialog;
import com.ralletor.toolset.plugin.ui.wizardpages.PluginInstallWizardPage_Confirm;
import com.ralletor.toolset.plugin.ui.wizardpages.PluginInstallWizardPage_Result;

import java.awt.Container;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PluginInstallTest {

	private static final File PLUGINS = PluginTestHelper.PLUGINS;

	@Before
	public void setUp() throws Exception {
		PluginTestHelper.setUp();
	}

	@After
	public void tearDown() {
		PluginTestHelper.tearDown();
	}

	/**
	 * Holds a test.delta 1.0 description without a requirement plus a doc/about.txt entry.
	 */
	private static File deltaTpi(File file) throws Exception {
		// no folder entry for "doc": extraction must create it
		return PluginTestHelper.writeTpi(file, "plugin.xml", PluginTestHelper.pluginXml("test.delta", "1.0", null),
				"doc/about.txt", "delta");
	}

	/**
	 * invokeLater returns at once; with invokeAndWait the caller would wait for the click's
	 * handling, which may include a dialog the caller itself must answer.
	 */
	private static void click(Container c, String text) {
		final JButton button = findButton(c, text);
		if (button == null) {
			throw new AssertionError("no button " + text);
		}
		SwingUtilities.invokeLater(() -> button.doClick());
	}

	/**
	 * Depth-first search that matches the lowercased button text by substring, so "ok" matches
	 * "OK"; unlike PluginTestHelper.find it does not check isShowing.
	 */
	private static JButton findButton(Container c, String text) {
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof JButton && ((JButton) child).getText().toLowerCase().contains(text)) {
				return (JButton) child;
			}
			if (child instanceof Container) {
				JButton b = findButton((Container) child, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	@Test
	public void escapeDeclinesTheOffer() throws Exception {
		File tpi = deltaTpi(new File(PLUGINS, "delta.tpi"));
		PluginManager mgr = PluginManager.getInstance();
		new Thread(() -> {
			try {
				JRootPane root = PluginTestHelper.waitForWindow(PluginsToInstallDialog.class).getRootPane();
				// Looks up the action bound to Escape in the dialog's root pane and runs it on the
				// event thread, the same path a key press would take.
				Object key = root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
				SwingUtilities.invokeLater(() -> root.getActionMap().get(key).actionPerformed(null));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();

		// The call returns only after the offer is answered, and reports 0 when it was declined.
		assertEquals(0, mgr.checkForNewPlugins());

		// nothing installed; the file stays to be offered at the next start
		assertFalse(new File(PLUGINS, "install").exists());
		assertTrue(tpi.exists());
	}

	/**
	 * Polls every 100 ms for up to 20 seconds until the wizard's first showing page is of the
	 * given type.
	 */
	private static WizardPage waitForPage(WizardDialog wizard, Class<? extends WizardPage> type) throws Exception {
		for (int i = 0; i < 200; i++) {
			WizardPage page = PluginTestHelper.find(wizard, WizardPage.class);
			if (type.isInstance(page)) {
				return page;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no page " + type.getSimpleName());
	}

	@Test
	public void droppedTpiIsOfferedAtStartAndWizardInstallsAnother() throws Exception {
		// bad.tpi holds a plugin.xml with no attributes; the test checks only that the valid
		// archive beside it gets installed.
		PluginTestHelper.writeTpi(new File(PLUGINS, "bad.tpi"), "plugin.xml", "<plugin/>");
		File dropped = deltaTpi(new File(PLUGINS, "delta.tpi"));
		new Thread(() -> {
			try {
				click(PluginTestHelper.waitForWindow(PluginsToInstallDialog.class), "ok");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();

		// Start-up finds delta.tpi and shows the offer, which the helper thread answers with OK.
		ProgramTestHelper.start("splash=no");

		// The archive was extracted to install/ under a folder named from its id with the dot
		// turned into an underscore (test.delta becomes test_delta), and doc was created though
		// the archive had no entry for it.
		assertTrue(new File(PLUGINS, "install/test_delta/doc/about.txt").exists());
		// An accepted archive is removed from plugins/.
		assertFalse(dropped.exists());

		// Help > Install plug-in ...
		File bad = PluginTestHelper.writeTpi(new File(PLUGINS, "download/bad.tpi"), "readme.txt", "no description");
		File tpi = PluginTestHelper.writeTpi(new File(PLUGINS, "download/epsilon.tpi"), "plugin.xml",
				PluginTestHelper.pluginXml("test.epsilon", "1.0", null));
		final JMenuItem item = PluginTestHelper.menuItem("Install plug-in ...");
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				item.doClick();
			}
		});
		PluginUpdateDialog dlg = PluginTestHelper.waitForWindow(PluginUpdateDialog.class);
		WizardDialog wizard = PluginTestHelper.find(dlg.getContentPane(), WizardDialog.class);
		// The first showing text field in the wizard is the archive path on the selection page.
		JTextField path = PluginTestHelper.find(wizard, JTextField.class);

		// Selection refuses a tpi without plugin.xml and says so
		SwingUtilities.invokeAndWait(() -> path.setText(bad.getAbsolutePath()));
		// click does not wait, so the error dialog is awaited next.
		click(wizard, "next");
		MessageDialog error = PluginTestHelper.waitForWindow(MessageDialog.class);
		assertTrue(PluginTestHelper.find(error.getContentPane(), JTextArea.class).getText().contains("no plugin description"));
		click(error, "ok");

		// Selection, Confirm, Install, Result
		SwingUtilities.invokeAndWait(() -> path.setText(tpi.getAbsolutePath()));
		click(wizard, "next");
		waitForPage(wizard, PluginInstallWizardPage_Confirm.class);
		click(wizard, "next");
		waitForPage(wizard, PluginInstallWizardPage_Result.class);
		// By the time the result page shows, the files have been extracted.
		assertTrue(new File(PLUGINS, "install/test_epsilon/plugin.xml").exists());
		click(wizard, "finish");
		// Finish closes the dialog asynchronously; this polls for up to 5 seconds.
		for (int i = 0; i < 50 && dlg.isShowing(); i++) {
			Thread.sleep(100);
		}
		assertFalse(dlg.isShowing());
	}
}
