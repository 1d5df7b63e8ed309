package com.ralletor.afw.comm;

import com.ralletor.afw.config.ConfigLoader;
import com.ralletor.afw.config.FrameworkConfigParser;
import com.ralletor.afw.plugin.PluginException;
import com.ralletor.afw.plugin.PluginManager;

import java.io.File;
import java.io.FileWriter;

/**
 * Registers COM plugins the way a program does: through a config file read by the ConfigLoader.
 */
class CommTestConfig {

  static void load(String name, String plugins) throws Exception {
    try {
      PluginManager.getInstance().register(PluginManager.LOGGER_PLUGIN_TYPE, PluginManager.DEFAULT_LOGGER);
    } catch (PluginException alreadyRegistered) {
      // another test registered the logger
    }
    File file = new File("target", name);
    try (FileWriter w = new FileWriter(file)) {
      w.write("<application><framework><plugins>" + plugins + "</plugins></framework></application>");
    }
    ConfigLoader loader = new ConfigLoader();
    loader.setFilename(file.getPath());
    loader.addParser(new FrameworkConfigParser());
    loader.init();
  }
}
