/*
 * Starts the whole program with the example projector plug-in in plugins/ and drives the updater
 * through the UI. The first toolbar button shows the core desktop, a press on the projector's
 * graph component starts a device update, and a press on another component changes the properties
 * section. While the update runs a quit is refused, and a helper thread disposes the dialog that
 * appears; once DeviceUpdateManager reports no running updates, quit succeeds. tearDown removes
 * the plug-in only if this test copied it in.
 */
package com.ralletor.ptoolset.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ralletor.afw.Framework;
import com.ralletor.afw.ProgramTestHelper;
import com.ralletor.afw.ui.MainWindow;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.toolset.core.ui.PropertiesPanel;
import com.ralletor.toolset.plugin.PluginManager;
import com.ralletor.util.io.FileUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * The updater module in the started program's core desktop with the example device plug-in
 * installed in plugins/.
 */
public class ProjectorUpdaterModuleTest {

	private static final File PLUGIN = new File("plugins/exampleprojector");

	/** Whether this test installed the example plug-in (and removes it). */
	private boolean installed;

	@Test
	public void updaterActionShowsDesktopAndQuitIsRefusedWhileUpdating() throws Exception {
		// An existing plug-in folder is left alone; only a folder made here is removed in
		// tearDown.
		installed = !PLUGIN.exists();
		if (installed) {
			PLUGIN.mkdirs();
			Files.copy(new File("examples/exampleprojector/plugin.xml").toPath(), new File(PLUGIN, "plugin.xml").toPath());
		}
		ProgramTestHelper.start("splash=no", "-baseapp_settings=target/updater_settings.xml");
		final MainWindow mainWindow = Framework.getMainWindow();
		// Clicked on the event thread and waited for, so the desktop is active when the assertions
		// run.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((JButton) mainWindow.getToolBar().getComponent(0)).doClick();
			}
		});
		CoreDesktop desktop = CoreDesktop.getInstance();
		assertSame(desktop, mainWindow.getActiveDesktop());
		assertTrue(desktop.isShowing());
		// The test depends on the graph panel's order: index 0 must hold the projector data object
		// and index 2 another component.
		AbstractGraphComponent projector = (AbstractGraphComponent) desktop.getConfigGraphPanel().getComponent(0);
		AbstractGraphComponent other = (AbstractGraphComponent) desktop.getConfigGraphPanel().getComponent(2);
		assertTrue(projector.getDataObject() instanceof AbstractProjectorDataObject);

		press(projector, InputEvent.BUTTON1_DOWN_MASK);
		// The update starts asynchronously after the press; up to 50 polls of 100 ms wait until
		// its progress is registered.
		for (int i = 0; i < 50 && DeviceUpdateManager.getProgress(projector.getDataObject()) == null; i++) {
			Thread.sleep(100);
		}
		assertNotNull(DeviceUpdateManager.getProgress(projector.getDataObject()));
		// Painting into an off-screen 200 by 100 image lets the test read a pixel of the drawn
		// update bar; the component is resized first so it paints at that size.
		BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		projector.setSize(200, 100);
		projector.paint(image.getGraphics());
		assertEquals("update bar above its progress", Color.GRAY.getRGB(), image.getRGB(12, 73));
		assertTrue(desktop.getPropertiesSection().getComponent(0) instanceof PropertiesPanel);
		// A new controller builds a non-empty popup for the projector under update.
		assertTrue(new ProjectorUpdaterDesktopController().onGraphComponentPopupRequested(projector).getComponentCount() > 0);

		Thread.sleep(600);
		press(other, InputEvent.BUTTON1_DOWN_MASK);
		// Selecting a component without a matching plug-in shows a label instead of a properties
		// panel.
		assertTrue(((JLabel) desktop.getPropertiesSection().getComponent(0)).getText().startsWith("No plug-in"));

		// Started before the quit so that a dialog raised by the refused quit gets disposed; it
		// looks for a showing JDialog for up to about 10 seconds.
		new Thread() {
			public void run() {
				for (int i = 0; i < 100; i++) {
					for (Window w : Window.getWindows()) {
						if (w instanceof JDialog && w.isShowing()) {
							w.dispose();
							return;
						}
					}
					try { Thread.sleep(100); } catch (InterruptedException e) { }
				}
			}
		}.start();
		assertFalse("quit refused while updating", ProgramTestHelper.quit(2));
		// Waits up to about 10 seconds for running updates to end before quitting again.
		for (int i = 0; i < 100 && DeviceUpdateManager.getCurrentDeviceUpdatesCount() > 0; i++) {
			Thread.sleep(100);
		}
		assertTrue(ProgramTestHelper.quit(20));
	}

	@After
	public void tearDown() {
		// Runs even when the test failed, so plug-in manager state does not leak into other tests.
		PluginManager.cleanUp();
		if (installed) {
			FileUtils.remove(PLUGIN);
			// File.delete only removes an empty folder, so plugins/ stays when other plug-ins are
			// in it.
			PLUGIN.getParentFile().delete();
		}
	}

	/**
	 * Dispatches a press at (10,10) with the given modifier mask on the event thread; the second,
	 * empty invokeAndWait waits until events the press handler queued have run.
	 */
	private static void press(final Component c, final int button) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, button, 10, 10, 1, false));
			}
		});
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}
}
