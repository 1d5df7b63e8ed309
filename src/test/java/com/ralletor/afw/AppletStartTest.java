/*
 * Starts the applet runner inside an application host with JavaScript calls turned on, checks that
 * the framework runs in applet mode with the expected application plugin, then shuts it down. The
 * stop is expected to be reported as a JavaScript call printed to standard output.
 */
package com.ralletor.afw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralletor.afw.plugin.PluginManager;
import com.ralletor.util.app.AppletInApplicationRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** Starts AppletRunner through AppletInApplicationRunner with the shipped config, then stops it. */
public class AppletStartTest {

	@Test
	public void appletRunnerStartsApplicationAndCallsPageOnStop() throws Exception {
		// These three parameters ask the runner to call appletStopped with the argument bye; the
		// final assertion looks for that call in the form appletStopped[bye].
		Map<String, String> params = new HashMap<String, String>();
		params.put(AppletRunner.CALL_JS_ENABLED, "true");
		params.put(AppletRunner.CALL_JS_FUNCTION, "appletStopped");
		params.put(AppletRunner.CALL_JS_PARAM, "bye");
		AppletInApplicationRunner host = new AppletInApplicationRunner(new File("target/classes").toURI().toURL(),
				AppletRunner.class.getName(), null, params);
		host.presentApplet(false);
		assertTrue(Framework.isRunning());
		assertTrue(Framework.isRunningAsApplet());
		assertEquals("com.ralletor.baseapp.BaseApplication",
				PluginManager.getInstance().getApplicationPlugin().getClass().getName());

		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Standard output is captured only around the shutdown, so the buffer holds what the stop
		// prints.
		System.setOut(new PrintStream(buf, true));
		try {
			Framework.getInstance().shutdown();
			// Shutdown may end on another thread, so this polls up to 100 times every 100 ms,
			// about ten seconds, before the output is checked.
			for (int i = 0; i < 100 && Framework.isRunning(); i++)
				Thread.sleep(100);
		} finally {
			// Restoring standard output in finally keeps later tests printing to the real console
			// even if shutdown throws.
			System.setOut(out);
		}
		assertTrue(buf.toString(), buf.toString().contains("JavaScript call: appletStopped[bye]"));
	}
}
