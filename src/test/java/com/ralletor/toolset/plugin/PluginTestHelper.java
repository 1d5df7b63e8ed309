package com.ralletor.toolset.plugin;

import com.ralletor.afw.Framework;
import com.ralletor.afw.RunEnvironment;
import com.ralletor.afw.test.FrameworkEnabler;
import com.ralletor.afw.ui.MainWindow;
import com.ralletor.baseapp.BaseApplication;
import com.ralletor.util.io.FileUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.junit.Assume;

/**
 * Test helpers: plugin folders and .tpi files in the "plugins" folder of the working folder, as
 * the program finds them, and a plugin class and extension handler for them.
 */
public class PluginTestHelper {

	public static final File PLUGINS = new File("plugins");

	/** Started by the manager; records its start. */
	public static class AlphaPlugin extends DefaultPlugin {
		public static int starts;
		@Override
		protected void doStartup() throws PluginException {
			starts++;
		}
	}

	/** Answers the version of its plugin. */
	public static class Handler implements ExtensionHandler {
		public Object process(Extension ext, ExtensionHook hook, Object param) {
			return ext.getPluginDescription().getVersion();
		}
	}

	/**
	 * Enables logging and gives the framework a main window to center dialogs on. The tests run
	 * only in the working folder of their own (pom.xml), whose "plugins" folder they make and remove.
	 */
	public static void setUp() throws Exception {
		Assume.assumeTrue(inTestFolder());
		FrameworkEnabler.enableFramework();
		if (Framework.getMainWindow() == null) {
			JFrame frame = new JFrame();
			MainWindow window = new MainWindow(new RunEnvironment(frame, frame.getRootPane(), frame));
			window.init();
			Framework.getInstance()._testSetMainWindow(window);
		}
		PluginManager.cleanUp();
		FileUtils.remove(PLUGINS);
	}

	private static boolean inTestFolder() {
		return new File("").getAbsoluteFile().getName().equals("plugin-tests");
	}

	public static void tearDown() {
		if (!inTestFolder()) {
			return;
		}
		PluginManager.cleanUp();
		FileUtils.remove(PLUGINS);
	}

	/** plugin.xml of a plugin with an extension on the Plug-ins menu and an optional requirement. */
	public static String pluginXml(String id, String version, String requires) {
		return "<plugin id='" + id + "' name='" + id + "' version='" + version + "' classname='"
				+ AlphaPlugin.class.getName() + "'>"
				+ (requires != null ? "<dependency requires='" + requires + "' minver='1.0'/>" : "")
				+ "<extension id='" + id + ".ext' name='" + id + " action' hook='" + BaseApplication.PLUGINS_MENU_HOOK + "' handler='"
				+ Handler.class.getName() + "'/></plugin>";
	}

	public static File writePlugin(String folder, String xml) throws Exception {
		File dir = new File(PLUGINS, folder);
		dir.mkdirs();
		Files.write(new File(dir, "plugin.xml").toPath(), xml.getBytes("UTF-8"));
		return dir;
	}

	/** A .tpi holding the given entries (name, content), without folder entries. */
	public static File writeTpi(File file, String... entries) throws Exception {
		file.getAbsoluteFile().getParentFile().mkdirs();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
		for (int i = 0; i < entries.length; i += 2) {
			zip.putNextEntry(new ZipEntry(entries[i]));
			zip.write(entries[i + 1].getBytes("UTF-8"));
			zip.closeEntry();
		}
		zip.close();
		return file;
	}

	/** Waits up to 20 s for a showing window of the given type. */
	public static <T extends Window> T waitForWindow(Class<T> type) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					return type.cast(w);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	/** The item with the given text in a menu of the started program's menu bar, or null. */
	public static JMenuItem menuItem(String text) {
		JMenuBar bar = Framework.getMainWindow().getMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			for (int j = 0; bar.getMenu(i) != null && j < bar.getMenu(i).getItemCount(); j++) {
				JMenuItem item = bar.getMenu(i).getItem(j);
				if (item != null && text.equals(item.getText())) {
					return item;
				}
			}
		}
		return null;
	}

	/** The first showing component of the given type below c, or null. */
	public static <T extends Component> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && child.isShowing()) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T t = find((Container) child, type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
