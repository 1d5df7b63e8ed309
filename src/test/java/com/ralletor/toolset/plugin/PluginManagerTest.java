/*
 * Tests plug-in loading by PluginManager on plug-in folders written by PluginTestHelper. One test
 * starts the program with three plug-ins, whose requirement is the base application, another test
 * plug-in, or a missing id, and checks which got menu items and that the last is revoked. The
 * other two create the manager without starting the program: a readable staged update in
 * plugins/install replaces the installed version, while one whose description fails leaves the old
 * version in place.
 */
package com.ralletor.toolset.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralletor.afw.ProgramTestHelper;
import com.ralletor.baseapp.BaseApplication;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PluginManagerTest {

	@Before
	public void setUp() throws Exception {
		PluginTestHelper.setUp();
	}

	@After
	public void tearDown() {
		PluginTestHelper.tearDown();
	}

	@Test
	public void startLoadsPluginsWithDependenciesAndExtensions() throws Exception {
		// alpha requires the base application, beta requires alpha, and gamma requires an id no
		// plug-in has.
		PluginTestHelper.writePlugin("alpha", PluginTestHelper.pluginXml("test.alpha", "1.0", BaseApplication.ID));
		PluginTestHelper.writePlugin("beta", PluginTestHelper.pluginXml("test.beta", "1.0", "test.alpha"));
		PluginTestHelper.writePlugin("gamma", PluginTestHelper.pluginXml("test.gamma", "1.0", "test.missing"));

		ProgramTestHelper.start("splash=no");

		// their extensions are items of the Plug-ins menu
		assertNotNull(PluginTestHelper.menuItem("test.alpha action"));
		assertNotNull(PluginTestHelper.menuItem("test.beta action"));
		// gamma's extension is not added because its requirement is missing.
		assertNull(PluginTestHelper.menuItem("test.gamma action"));
		PluginManager mgr = PluginManager.getInstance();
		assertTrue(mgr.getPlugin("test.alpha").isStarted());
		// The revoked map ties a plug-in id to the exception that kept it from loading.
		assertTrue(mgr.getRevokedPlugins().get("test.gamma") instanceof MissingRequirementException);

		// cleanUp also removes the extensions' menu items.
		PluginManager.cleanUp();
		assertNull(PluginTestHelper.menuItem("test.alpha action"));
	}

	@Test
	public void stagedUpdateIsActiveAtNextStart() throws Exception {
		PluginTestHelper.writePlugin("test_alpha", PluginTestHelper.pluginXml("test.alpha", "1.0", null));
		// Same id with version 2.0 staged under install/, beside the installed 1.0 in test_alpha.
		PluginTestHelper.writePlugin("install/test_alpha", PluginTestHelper.pluginXml("test.alpha", "2.0", null));

		// getInstance loads the plug-ins and applies the staged update, as the assertions right
		// after it show.
		PluginManager mgr = PluginManager.getInstance();

		assertEquals("2.0", mgr.getPluginDescription("test.alpha").getVersion());
		assertTrue(mgr.getPlugin("test.alpha").isStarted());
		// Applying the update empties install/ and leaves no test_alpha_backup folder behind.
		assertFalse(new File(PluginTestHelper.PLUGINS, "install").exists());
		assertFalse(new File(PluginTestHelper.PLUGINS, "test_alpha_backup").exists());
	}

	@Test
	public void failedStagedUpdateKeepsTheOldPlugin() throws Exception {
		PluginTestHelper.writePlugin("alpha", PluginTestHelper.pluginXml("test.alpha", "1.0", null));
		// an extension without its mandatory handler: the update's description cannot be read
		PluginTestHelper.writePlugin("install/test_alpha", "<plugin id='test.alpha' name='a' version='2.0'>"
				+ "<extension id='e' name='e' hook='test.hook'/></plugin>");

		PluginManager mgr = PluginManager.getInstance();

		// The 1.0 plug-in stays loaded from its own folder, alpha.
		assertNotNull(mgr.getPlugin("test.alpha"));
		assertEquals("1.0", mgr.getPluginDescription("test.alpha").getVersion());
		assertTrue(new File(PluginTestHelper.PLUGINS, "alpha/plugin.xml").exists());
		// No test_alpha folder is made from the rejected update.
		assertFalse(new File(PluginTestHelper.PLUGINS, "test_alpha").exists());
	}
}
