/*
 * Checks that a module setting written into a settings XML file is returned by the Settings
 * singleton once the program starts with that file, and that a changed value is written back to
 * the same file when the program quits.
 */
package com.ralletor.baseapp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralletor.afw.ProgramTestHelper;
import com.ralletor.ptoolset.updater.settings.ProjectorUpdateSettingsParser;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class SettingsTest {

	@Test
	public void moduleSettingsAreReadAtStartAndSavedAtQuit() throws Exception {
		File file = new File("target/baseapp_settings_test.xml");
		Files.write(file.toPath(), ("<baseapp_settings><projectorupdater><setting name='"
				+ ProjectorUpdateSettingsParser.SETTING_UPDATEPACKAGES_PATH + "' value='my packages'/>"
				+ "</projectorupdater></baseapp_settings>").getBytes("UTF-8"));
		// The -baseapp_settings argument points the program at the seeded file, which is also
		// where the quit below saves.
		ProgramTestHelper.start("splash=no", "-baseapp_settings=" + file.getPath());
		Settings settings = Settings.getInstance();
		assertEquals("my packages", settings.getSetting(ProjectorUpdateSettingsParser.SETTING_UPDATEPACKAGES_PATH));

		settings.setSetting(ProjectorUpdateSettingsParser.SETTING_UPDATEPACKAGES_PATH, "changed");
		assertTrue(ProgramTestHelper.quit(20));
		// The saved file quotes attribute values with double quotes, unlike the single quotes of
		// the seeded file, so the check matches the written form.
		assertTrue(new String(Files.readAllBytes(file.toPath())).contains("value=\"changed\""));
		file.delete();
	}
}
