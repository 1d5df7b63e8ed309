package com.ralletor.baseapp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralletor.ptoolset.updater.settings.ProjectorUpdateSettingsParser;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class SettingsTest {

	@Test
	public void moduleSettingsAreSavedAndReadAtTheNextStart() throws Exception {
		File file = new File("target/baseapp_settings_test.xml");
		file.delete();
		Settings settings = Settings.getInstance();
		settings.read(file.getPath());
		settings.addParser(new ProjectorUpdateSettingsParser());
		assertEquals("projectorupdates", settings.getSetting(ProjectorUpdateSettingsParser.SETTING_UPDATEPACKAGES_PATH));

		settings.setSetting(ProjectorUpdateSettingsParser.SETTING_UPDATEPACKAGES_PATH, "my packages");
		settings.save();
		assertTrue(new String(Files.readAllBytes(file.toPath())).contains("<projectorupdater>"));

		settings.setSetting(ProjectorUpdateSettingsParser.SETTING_UPDATEPACKAGES_PATH, "changed");
		settings.read(file.getPath());
		settings.addParser(new ProjectorUpdateSettingsParser());
		assertEquals("my packages", settings.getSetting(ProjectorUpdateSettingsParser.SETTING_UPDATEPACKAGES_PATH));
		file.delete();
	}
}
