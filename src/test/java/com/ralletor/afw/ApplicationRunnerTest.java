/*
 * Starts the desktop program once for the whole class and runs checks against the live framework:
 * the main window, plugins, logging, translation, undo and redo, and the help and about dialogs.
 * After the last test it quits the program through the File menu. All tests share that one running
 * program and its singletons, so a test that changes global Swing state sets it back. Two checks
 * work outside the running program: one starts a second JVM with a config that lacks an
 * application plugin, and one reads splash and popup settings from a file it writes.
 */
package com.ralletor.afw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.FrameworkResources;
import com.ralletor.afw.multilingual.MultiLingualManager;
import com.ralletor.afw.plugin.PluginManager;
import com.ralletor.afw.ui.HelpDialog;
import com.ralletor.afw.ui.MainWindow;
import com.ralletor.afw.ui.PopupInfoReader;
import com.ralletor.afw.ui.SplashWindow;
import com.ralletor.afw.undo.AFWUndoableEdit;
import com.ralletor.afw.undo.UndoRedoManager;
import com.ralletor.baseapp.BaseApplication;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The desktop program started as ApplicationRunner.main does, with the shipped config.
 */
public class ApplicationRunnerTest
{
	@BeforeClass
	public static void start()
	{
		// The argument turns the splash screen off for the test run.
		ProgramTestHelper.start("splash=no");
	}

	@Test
	public void startShowsMainWindowOfApplicationPlugin() throws Exception
	{
		MainWindow mainWindow = Framework.getMainWindow();
		assertTrue(mainWindow.isVisible());
		assertTrue(PluginManager.getInstance().getApplicationPlugin() instanceof BaseApplication);
		// The first toolbar button comes from the shipped config's application plugin, and its
		// label is expected to be Updater.
		assertEquals("Updater", ((JButton) mainWindow.getToolBar().getComponentAtIndex(0)).getText());

		JMenu fileMenu = mainWindow.getMenuBar().getMenu(0);
		// The call is made twice to show that clearing an already cleared File menu still leaves
		// the Quit item in place.
		mainWindow.removeAllFromFileMenu();
		mainWindow.removeAllFromFileMenu();
		assertEquals("only Quit", 1, fileMenu.getItemCount());
	}

	/** Runs last: File > Quit shuts the framework down. */
	@AfterClass
	public static void quitFromFileMenu() throws Exception
	{
		// quit clicks the first item of the first menu and waits up to 20 seconds for the stop
		// callback; a false result fails the class.
		assertTrue(ProgramTestHelper.quit(20));
	}

	@Test
	public void configWithoutApplicationPluginFailsToStart() throws Exception
	{
		File config = new File("target/noapp.xml");
		Files.write(config.toPath(), "<application><framework><plugins/></framework></application>".getBytes());
		// A separate JVM with the test classpath runs ApplicationRunner in console mode, so a
		// failed start that exits its process cannot end the test JVM. Its error and normal output
		// are merged so the failure text can be searched.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), ApplicationRunner.class.getName(), "-config=./target/noapp.xml",
				"consolemode").redirectErrorStream(true).start();
		// readAllBytes reads until the child closes its output, that is until it ends; waitFor
		// then gives its exit code, expected to be 1.
		String output = new String(p.getInputStream().readAllBytes());
		assertEquals(1, p.waitFor());
		assertTrue(output, output.contains("Initialization of framework failed"));
	}

	@Test
	public void fileConfigSplashAndPopupSettingsAreRead() throws Exception
	{
		Files.write(new File("target/splashpopup.xml").toPath(), ("<application><splashscreen><setting name=\"image.path\" "
				+ "value=\"/images/splashscreen.gif\"/></splashscreen><popup><setting name=\"default.lightweight\" "
				+ "value=\"false\"/></popup></application>").getBytes());
		assertTrue(new SplashWindow().loadSettingsFrom("./target/splashpopup.xml"));
		new PopupInfoReader("./target/splashpopup.xml").checkDefaultLightWeightPopupEnabled();
		assertFalse(JPopupMenu.getDefaultLightWeightPopupEnabled());
		// The lightweight popup default is global to Swing, so it is set back to true, Swing's own
		// default, for the other tests in this JVM.
		JPopupMenu.setDefaultLightWeightPopupEnabled(true);
	}

	@Test
	public void loggedMessagesReachTheLogFileWhenItIsClosed() throws Exception
	{
		Logger.getInstanceFor(getClass()).info("marker message");
		// The marker is read back from the file only after the log file has been closed.
		Logger.closeFile(true);
		File log = new File(Logger.getLogFilename());
		assertEquals("log", log.getParentFile().getName());
		assertTrue(new String(Files.readAllBytes(log.toPath())).contains("marker message"));
	}

	@Test
	public void translationFillsPlaceholder()
	{
		// The resource text's placeholder is filled with 8.
		assertEquals("Value is too long (max. 8)",
				MultiLingualManager.translate(FrameworkResources.VALIDATINGTEXTFIELD_ERR_DATA_TOO_LONG, "8"));
	}

	@Test
	public void undoAndRedoAnEdit()
	{
		// A one-element array lets the anonymous edit change a value the test can read. The test
		// applies the change itself after queuing it; undo then sets 1 and redo sets 2 again.
		final int[] value = { 1 };
		UndoRedoManager.getActiveManager().addToQueue(new AFWUndoableEdit("set value")
		{
			protected void performUndo()
			{
				value[0] = 1;
			}

			protected void performRedo()
			{
				value[0] = 2;
			}
		});
		value[0] = 2;
		assertTrue(UndoRedoManager.getUndoAction().isEnabled());
		UndoRedoManager.getUndoAction().actionPerformed(null);
		assertEquals(1, value[0]);
		// After this undo, the assertion expects nothing left to undo.
		assertFalse(UndoRedoManager.getUndoAction().isEnabled());
		UndoRedoManager.getRedoAction().actionPerformed(null);
		assertEquals(2, value[0]);
	}

	@Test
	public void helpDialogShowsPage() throws Exception
	{
		HelpDialog dialog = HelpDialog.getInstance();
		dialog.showPageURL("start.html");
		long end = System.currentTimeMillis() + 10000;
		// The page loads asynchronously, so the title is polled every 100 ms for up to ten seconds
		// before it is asserted.
		while (!"Help - Getting started".equals(dialog.getTitle()) && System.currentTimeMillis() < end)
			Thread.sleep(100);
		assertEquals("Help - Getting started", dialog.getTitle());
		dialog.setVisible(false);
	}

	@Test
	public void aboutDialogOpensFromHelpMenu()
	{
		MainWindow mainWindow = Framework.getMainWindow();
		// The About action is run directly with a null event instead of going through the menu.
		mainWindow.getMenuBar().getAboutAction().actionPerformed(null);
		assertTrue(mainWindow.getAboutDialog().isVisible());
		mainWindow.getAboutDialog().setVisible(false);
	}
}
