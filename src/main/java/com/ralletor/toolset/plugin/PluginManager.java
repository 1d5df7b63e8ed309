package com.ralletor.toolset.plugin;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.baseapp.util.ProgressPopupDialog;
import com.ralletor.toolset.plugin.install.PluginInstallFile;
import com.ralletor.toolset.plugin.install.PluginInstallFileScanner;
import com.ralletor.toolset.plugin.install.PluginInstaller;
import com.ralletor.toolset.plugin.ui.PluginsToInstallDialog;
import com.ralletor.util.io.FileUtils;
import com.ralletor.util.lang.ClassPathHacker;
import com.ralletor.util.lang.ControllableThread;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.SwingUtilities;

/**
 * Manager class for dynamic plugin loading/unloading. <br> <br> A generic plugin format has been defined, and managed by this class<br> A
 * set of plugins is loaded when calling getInstance(). You can retrieve the available plugins via getPlugin().
 *
 */
public class PluginManager {

  /**
   * GUI translator for this class.
   */
  private static final Translator translationEvents = Translator.getInstanceFor(PluginManager.class);

  /**
   * Logger to be used in this class.
   */
  private static final Logger logger = Logger.getInstanceFor(PluginManager.class);

  /**
   * Relative path, so java.io.File resolves it against the process working directory. The install
   * and unused folders below are derived from it, e.g. "plugins/install" on Unix.
   */
  private static final String DEFAULT_PLUGIN_BASEFOLDER = "plugins";
  private static final String DEFAULT_PLUGIN_DESCRIPTION_FILENAME = "plugin.xml";

  /**
   * Map with extension hook objects (key = hook ID).
   */
  private static HashMap<String, ExtensionHook> extensionHooks = new HashMap<String, ExtensionHook>();

  /**
   * single instance
   */
  private static PluginManager instance;

  /**
   * map with all installed plugins: (key = pluginID ; value = plugindescription object)
   */
  private ConcurrentHashMap<String, PluginDescription> installedPlugins = new ConcurrentHashMap<String, PluginDescription>();

  /**
   * map with all revoked plugins: (key = pluginID ; value = exception why is revoked)
   */
  private ConcurrentHashMap<String, Exception> revokedPlugins = new ConcurrentHashMap<String, Exception>();

  /**
   * Whether the plugins' basepath has already been added to the classpath.
   */
  private boolean classpathHacked;

  /**
   * Retrieve the single instance for this plugin manager.
   */
  public static PluginManager getInstance() {

    // The instance is assigned before onLoad and checkPluginUpdates run. Both reach the instance
    // again (onLoad through the field, checkPluginUpdates through getInstance()), and these nested
    // calls then return this object instead of building a second one.
    if (instance == null) {
      instance = createInstance();
      instance.onLoad();

      // scans plugins directory for updates
      try {
        // Runs after the initial scan because it looks up already registered descriptions to
        // decide between update and fresh install. Any failure is swallowed so the plugins found
        // by the scan are still started.
        instance.checkPluginUpdates();
      }
      catch (Exception e) {
      }

      // plugins may require each other: each loaded plugin is a dependable under its ID
      for (PluginDescription descr: instance.installedPlugins.values()) {
        try {
          registerDependable(descr.getID(), new DependencyVersion(descr.getVersion()));
        }
        catch (Exception e) {
          logger.error("Plugin '" + descr.getID() + "' has an invalid version: " + e.getMessage());
        }
      }

      // and start plugins (detect revoked plugins!)
      for (String id: instance.installedPlugins.keySet()) {
        // ConcurrentHashMap iterators are weakly consistent, so removePlugin below may remove
        // entries during this loop without a ConcurrentModificationException.
        PluginDescription descr = instance.installedPlugins.get(id);

        // start
        try {
          instance.startPlugin(id);
        }
        catch (PluginException ex) {
          // A PluginException only logs; the plugin stays registered and is not listed as revoked.
          logger.error("Plugin start error for '" + descr.getID() + "'", ex);
        }
        catch (MissingRequirementException ex) {
          logger.error("Plugin dependency error for '" + descr.getID() + "'", ex);
          // A missing requirement unregisters the plugin and records the cause under its ID, so
          // getRevokedPlugins can report it.
          instance.removePlugin(id);
          logger.error("Plugin '" + id + "' removed.");
          instance.revokedPlugins.put(id, ex);
        }

      }

    }

    return instance;
  }

  /**
   * Factory method to create a single instance of this class (or one of its subclasses)
   */
  protected static PluginManager createInstance() {
    // Subclasses override this to make getInstance build their own type; it is called only while
    // no instance exists.
    return new PluginManager();
  }

  /**
   * Clean up plugin registry.
   */
  public static void cleanUp() {

    // onUnload runs while plugins are still registered. Clearing the field afterwards makes the
    // next getInstance rescan and restart everything.
    if (instance != null) {
      instance.onUnload();
      instance.removeAllPlugins();
      instance = null;
    }

    // remove temporary TPI files
    FileUtils.remove(FileUtils.checkTempFolder("tpi"));
  }

  /**
   * @see Object#finalize()
   */
  protected void finalize() throws Throwable {
    // Only the descriptions are cleaned up here; unlike removePlugin, no plugin is shut down.
    super.finalize();

    // cleanUp plugins
    for (PluginDescription descr: this.installedPlugins.values()) {
      descr.cleanUp();
    }
    this.installedPlugins.clear();

  }

  /**
   * Install a new plug-in
   *
   * @throws MissingRequirementException When this is caused by missing libraries, runtime components or plug-ins.
   */
  public boolean installPlugin(PluginDescription pluginDescr) throws PluginException, MissingRequirementException {

    // Nothing is started unless addPlugin reports true.
    if (!addPlugin(pluginDescr))
      return false;

    try {
      // start it
      startPlugin(pluginDescr.getID());
      return true;
    }
    catch (PluginException ex) {
      // Start failures pass through and leave the plugin registered; only missing requirements
      // lead to removal and revocation.
      throw ex;
    }
    catch (MissingRequirementException ex) {
      // remove plug-in out of list
      instance.removePlugin(pluginDescr.getID());
      instance.revokedPlugins.put(pluginDescr.getID(), ex);

      throw ex;
    }

  }

  /**
   * Retrieve a plugin by its ID.
   *
   * @param id plugin ID
   * @return requested plugin, or null if that plugin is not present.
   */
  public AbstractPlugin getPlugin(String id) {
    AbstractPlugin plugin = null;
    PluginDescription pluginDescription = getPluginDescription(id);
    if (pluginDescription != null) {
      plugin = pluginDescription.getPlugin();
    }
    return plugin;
  }

  /**
   * Retrieve the description of a plugin by its ID.
   *
   * @param id plugin ID
   * @return plugin description, or null if that plugin is not present.
   */
  public PluginDescription getPluginDescription(String id) {
    // A null ID makes ConcurrentHashMap.containsKey throw NullPointerException, so neither this
    // method nor getPlugin accepts null.
    PluginDescription pluginDescription = null;
    if (this.installedPlugins.containsKey(id)) {
      pluginDescription = this.installedPlugins.get(id);
    }
    return pluginDescription;
  }

  /**
   * Retrieve a list with the id's of all known (installed) plugins.
   */
  public List<String> getPluginIDs() {
    // A snapshot copy; changing the returned list does not touch the registry.
    return new ArrayList<String>(this.installedPlugins.keySet());
  }

  /**
   * Retrieve the number of (successfully) installed plugins.
   *
   * @return number of installed plugins.
   */
  public int getPluginCount() {
    return this.installedPlugins.size();
  }

  /**
   * Retrieve a list of all plugin descriptions that have extensions on a given hook id.
   *
   * @param hook hook identifier
   * @return list of plugin descriptions (which offer extensions on the specified hook). When there are no plugins offering extensions on
   * the specified hook, this method will return an empty list.
   */
  public List<PluginDescription> getPluginsForHook(String hook) {
    List<PluginDescription> pluginDescriptions = new ArrayList<PluginDescription>();

    for (String id: installedPlugins.keySet()) {
      PluginDescription descr = installedPlugins.get(id);
      // The entry may have been removed between the key iteration and this get, which then returns
      // null.
      if (descr != null && descr.hasExtensionsForHook(hook))
        pluginDescriptions.add(descr);
    }

    return pluginDescriptions;
  }

  /**
   * Retrieve the plugins that have been revoked from the static repository.<br> During the scan of the list of available plugins, some
   * will be ignored depending on their description. They will be referenced in this list.
   *
   * @return Map with revoked plugin(s). The key is contains the ID of the revoked plug-in. The value contains a description of the
   * violation.
   */
  public Map<String, Exception> getRevokedPlugins() {
    // A copy, so callers cannot alter the revoked set.
    return new HashMap<String, Exception>(this.revokedPlugins);
  }

  /**
   * Removes all plugins in the registry
   */
  private void removeAllPlugins() {
    // Iterates a snapshot, because removePlugin deletes from the live map while this loop runs.
    Map<String, PluginDescription> copy = new HashMap<String, PluginDescription>(this.installedPlugins);

    for (Map.Entry<String, PluginDescription> entry: copy.entrySet()) {

      if (entry.getValue() != null) {
        removePlugin(entry.getValue().getID());
      }
    }

    this.installedPlugins.clear();
  }

  /**
   * Add a new plugin to the repository.
   *
   * @param pluginDescr plugin description
   * @return <code>true</code> If the specified plug-in could be added, <code>false</code> otherwise.
   */
  protected boolean addPlugin(PluginDescription pluginDescr) {

    // The containsKey check and the put must be atomic together. removePlugin locks the same map,
    // so additions and removals never interleave.
    synchronized (installedPlugins) {
      boolean couldBeAdded = false;

      // An ID that is already registered is neither replaced nor re-added, and the method returns
      // false for it.
      String id = pluginDescr.getID();

      // Don't readd/override existing plugins!
      if (!installedPlugins.containsKey(id)) {

        // Add path to class ClassLoader
        if (!classpathHacked) {
          try {
            // Add base plugin path to the class loader
            ClassPathHacker.addFile(instance.getPluginsBasepath());
            // True is returned whenever the ID was new. The description is stored even when that
            // classpath step fails.
          }
          catch (IOException e) {
            logger.error("Failed to add plug-ins' basepath to classpath: " + e.getMessage(), e);
          }
        }

        // save plugin
        installedPlugins.put(id, pluginDescr);
        couldBeAdded = true;
      }

      return couldBeAdded;
    }
  }

  /**
   * Start a plug-in by ID.
   * This will also perform the dependency checks.
   * 
   * @param id Plug-in ID
   * 
   * @throws PluginException When the plug-in with the specified ID could not be started. Possible reasons:
   * <ul><li>No plugin with the specified ID is available</li><li>Invalid plug-in description</li><li>...</li></ul>
   * @throws MissingRequirementException When the plug-in with the specified ID has a dependency that cannot be not fulfilled.
   * Possible reasons:
   * <ul><li>Missing runtime library</li>
   * <li>Missing plug-in (or version-mismatch)</li>
   * <li>...</li>
   * </ul>
   */
  public void startPlugin(String id) throws PluginException, MissingRequirementException {

    // An unknown ID raises PluginException, not MissingRequirementException, so callers do not
    // revoke it.
    PluginDescription descr = getPluginDescription(id);
    if(descr == null) {
      throw new PluginException("Plugin not found."); // TODO: i18n
    }

    // Starts the plug-in if need be
    if(! descr.checkPluginStartedAndReady(instance)) {
      // Failed to start the plug-in --> throw exception
      throw new PluginException("Could not start plugin."); // TODO: i18n

    }

    // The dependency checker will only check the plug-in's dependencies if that plug-in
    // has not been checked yet.
    PluginDependencyChecker.checkDependenciesOf(descr);

  }

  /**
   * Remove a plugin from the repository
   *
   * @param id plugin's ID
   * @return the result
   */
  protected boolean removePlugin(String id) {

    // Holds the same lock as addPlugin, so the lookup, shutdown, cleanup and removal happen as one
    // step.
    synchronized (installedPlugins) {
      PluginDescription descr = getPluginDescription(id);
      if (descr != null) {

        if (descr.isPluginStarted()) {
          try {
            AbstractPlugin plugin = getPlugin(id);
            if (plugin != null) {
              // Shutdown errors are logged and swallowed so that cleanUp and removal still happen.
              plugin.shutdown();
            }
          }
          catch (Exception e) {
            // log error and continue
            logger.error("Failed to shutdown plugin '" + id + "': " + e.getMessage(), e);
          }
        }

        // cleanup
        descr.cleanUp();

        // and finally remove plugin
        installedPlugins.remove(id);

        // False only when no plugin with this ID is registered.
        return true;
      }
      else
        return false;
    }

  }

  /**
   * Extension hook can be registered via this method.<br> A registered extension hook can be returned in
   * <code>getExtensionHook()</code>, only if it was registered previously.
   *
   * @param h Extension hook
   */
  public static void registerExtensionHook(ExtensionHook h) {

    // A duplicate ID is only logged, with a stack trace of the caller; the new hook still replaces
    // the old one on the next line.
    if (extensionHooks.containsKey(h.getHookID())) {
      logger.error("PluginManager.registerExtensionHook(" + h.getHookID() + "): there's already an extension hook with the same id!");
      logger.error("   Existing hook: " + extensionHooks.get(h.getHookID()).getClass().getName());
      logger.error("   New hook: " + h.getClass().getName());
      logger.error("Debug trace follows ...", new Exception("=== DEBUGTRACE ==="));
    }

    extensionHooks.put(h.getHookID(), h);

  }

  /**
   * Removes an extension hook.
   *
   * @param h extension hook to be removed
   */
  public static void unregisterExtensionHook(ExtensionHook h) {
    // Removes by ID, so whatever hook currently holds that ID goes, even if it is a different
    // object than the one passed.
    extensionHooks.remove(h.getHookID());
  }

  /**
   * Retrieves a list of all currently registered extension hooks.
   */
  public static List<ExtensionHook> getExtensionHooks() {

    return new ArrayList<ExtensionHook>(extensionHooks.values());
  }

  /**
   * Retrieve an extension hook by id.
   *
   * @param id hook ID
   * @return requested extension hook (or <code>null</code> if not registered)
   */
  public static ExtensionHook getExtensionHook(String id) {

    ExtensionHook hook = null;

    // A null ID returns null without logging; an unknown ID returns null and logs an error.
    if (id != null) {
      hook = extensionHooks.get(id);
      if (hook == null)
        logger.error("Cannot find requested hook '" + id + "'.");
    }

    return hook;
  }

  /**
   * Register a dependable object
   */
  public static boolean registerDependable(String id, DependencyVersion currentVersion) {
    // Delegates directly; the result is whatever the dependency checker reports.
    return PluginDependencyChecker.registerDependable(id, currentVersion);
  }

  /**
   * Retrieve the filename for the plugin descriptor files.
   * <p>
   * This method can be overriden in order to change the expected plugin descriptor filename convention.
   * 
   * @return filename for the plugin descriptor file (without directory part).
   */
  public String getPluginDescriptionFilename() {
    return DEFAULT_PLUGIN_DESCRIPTION_FILENAME;
  }
  
  /**
   * Create the plugin description object that corresponds with the plugin described in the specified file.
   * 
   * Override this method to create subclasses of {@link PluginDescription}.
   * 
   * @param file file that describes the plugin (e.g. 'plugin.xml')
   */
  public PluginDescription createPluginDescription(File file) throws Exception{
    return new DefaultPluginDescription(file);
  }

  /**
   * Retrieve the base path for installed plug-ins.
   * <p>
   * Override this method in order to change the base path for the installed plug-ins.
   * 
   * @return base path for installed plug-ins.
   */
  public String getPluginsBasepath() {
    return DEFAULT_PLUGIN_BASEFOLDER;
  }

  /**
   * Retrieve the base path for the plug-ins that are about to be installed, i.e. the install path.
   * The purpose of this install path, is that plug-in files can be transfered or copied to that folder, and the plugin manager will
   * install the plug-ins by copying them to the default plug-in folder <em>{plugin_base_path}</em>.
   * 
   * @return (base) path of the install directory
   */
  public String getPluginInstallPath() {
    // With the default basepath this is "plugins/install" on Unix.
    return DEFAULT_PLUGIN_BASEFOLDER + File.separator + "install";
  }

  public String getPluginUnusedPath() {
    // With the default basepath this is "plugins/unused"; unselected TPI files are moved here.
    return DEFAULT_PLUGIN_BASEFOLDER + File.separator + "unused";
  }

  /**
   * Scan the plugins' basepath directory (typically <em>{toolset folder}/plugins</em>) for valid plugin descriptor files.
   * 
   * @return number of valid plugins
   * @throws Exception
   */
  protected int scanPlugins(boolean failOnError) throws Exception {

    // Subclasses may override getPluginsBasepath to return null; that case is an error here, not
    // an empty scan.
    if (getPluginsBasepath() == null)
      throw new Exception("Implementation error: no plugin basepath defined in getPluginBasepath().");

    File f = new File(getPluginsBasepath());

    int cnt = 0;

    // check if directory exists
    if (f.exists()) {
      File[] files = f.listFiles();
      for (int i = 0; i < files.length; i++) {
        // Only subfolders that hold a descriptor file count; loose files in the basepath are
        // ignored.
        if (files[i].isDirectory()) {
          // look for plugin description
          String descrFilename = files[i].getAbsolutePath() + File.separator + getPluginDescriptionFilename();
          File descrFile = new File(descrFilename);
          if (descrFile.exists()) {
            try {
              PluginDescription descr = createPluginDescription(descrFile);
              addPlugin(descr);
              // Counts every parsed descriptor, including ones that addPlugin skipped as
              // duplicates.
              cnt++;
            }
            catch (Exception e) {

              // Revoke plugin
              this.revokedPlugins.put(files[i].getAbsolutePath(), new Exception("Failed to load plugin description.\nCause: " + e.getMessage()));

              // onLoad passes false, so at startup a bad descriptor is recorded and logged and the
              // scan goes on.
              if(failOnError){
                throw new Exception("Error loading plug-description file [" + descrFile.getAbsolutePath() + "]: " + e.getMessage(), e);
              } else {
                // report
                logger.error("Failed to load description file '" + descrFile.getAbsolutePath() + "'.");
                logger.error("Reason: " + e.getMessage());
              }

            }
          }
        }
      }

    }

    return cnt;
  }

  /**
   * Scans for plugin install files (and plugin updates)
   */
  protected int checkPluginUpdates() throws Exception {

    if (getPluginInstallPath() == null)
      return 0;

    File updateDir = new File(getPluginInstallPath());

    // check if directory exists
    if (!updateDir.exists())
      return 0;

    // check for directories
    File[] files = updateDir.listFiles();
    int cnt = 0;
    for (int i = 0; i < files.length; i++) {
      if (files[i].isDirectory()) {
        String srcPath = files[i].getAbsolutePath();

        // look for plugin description
        String descrFilename = srcPath + File.separator + getPluginDescriptionFilename();
        File descrFile = new File(descrFilename);
        // If this descriptor cannot be parsed the exception leaves the method, and later folders
        // plus the install directory stay in place. getInstance swallows it.
        TempPluginDescription descr = new TempPluginDescription(descrFile);

        logger.info("New plugin install/update for plugin '" + descr.getID() + " (from: " + descrFile.getAbsolutePath() + ")");

        // Is this an update or a new installation ...
        PluginDescription existingPluginDescr = getPluginDescription(descr.getID());
        File buExBaseDir = null;
        File exBaseDir = null;
        if (existingPluginDescr != null) {

          logger.debug("\tThis is an update of an existing plugin");
          String exBasePath = existingPluginDescr.getBaseDirectory();
          exBaseDir = new File(exBasePath);

          // Move existing plug-in to * backup folder.
          String buExBasePath = exBaseDir.getAbsolutePath() + "_backup";
          buExBaseDir = new File(buExBasePath);

          // Delete previous backup
          if (buExBaseDir.exists())
            FileUtils.remove(buExBaseDir);

          exBaseDir.renameTo(buExBaseDir);
          logger.debug("\t-> Existing plugin has been backed up.");
        }
        else {
          logger.debug("\tThis is an install of a new plugin");
        }

        // During startup this returns the instance already assigned in getInstance.
        String basepath = PluginManager.getInstance().getPluginsBasepath();
        String pluginPath = basepath + File.separator + PluginInstaller.getPluginFolderNameFor(descr);
        File pluginDir = new File(pluginPath);
        pluginDir.mkdirs();

        logger.debug("\tPlugin will be installed in: " + pluginDir.getAbsolutePath());

        try {

          // copy new plugin to its install location
          FileUtils.copyDirectory(new File(srcPath), pluginDir, true, true);

          // check that the plug-in was successfully added
          String updDescrFilename = pluginDir.getAbsolutePath() + File.separator + getPluginDescriptionFilename();
          File updDescrFile = new File(updDescrFilename);
          // This check looks in the copied install location, not in the source folder.
          if (!updDescrFile.exists()) {
            // The plug-in could not be added successfully, since
            // no description file was found!
            throw new Exception("No description file found for updated plugin (" + descrFilename + ")");
          }

          // Update was installed succesfully. Add plug-in.
          PluginDescription updDescr = createPluginDescription(updDescrFile);

          // deactivate previously existing plug-in
          removePlugin(descr.getID());
          addPlugin(updDescr);

          cnt++;

          logger.debug("Installed update for plugin '" + descr.getID() + ". From '" + srcPath + "' to '" + pluginDir.getAbsolutePath() + "'");

        }
        catch (Exception e) {
          // The backup is moved back only for updates; a failed fresh install leaves no restore
          // source.
          logger.error("Failed to install plugin: " + e.getMessage(), e);
          if (buExBaseDir != null) {
            FileUtils.remove(pluginDir);
            buExBaseDir.renameTo(exBaseDir);
            logger.error(" -> Install failed: restored existing plugin");
          }
        }
        finally {
          // Always delete backup of existing plugin!
          if (buExBaseDir != null && buExBaseDir.exists())
            FileUtils.remove(buExBaseDir);

          // Runs on both success and failure: the backup and the source folder are deleted, so an
          // update is tried only once.
          FileUtils.remove(files[i]);
        }
      }
    }

    // remove update directory
    FileUtils.remove(updateDir);

    // Counts updates and installs that completed without an exception.
    return cnt;
  }

  /**
   * Check if the user has placed new plug-ins in the base plugin directory.
   * 
   * If there are new plug-ins, show a dialog with the list of new plug-ins.
   * The user may decide to move one or more of those plug-ins and the corresponding .tpi files to an inactive 'unused' folder 
   * and install the rest of them.
   * 
   * @return newly installed plug-ins (as a numeric value)
   */
  public int checkForNewPlugins() {

    // -1 signals that no install path is defined, as opposed to 0 plugins installed.
    if (getPluginInstallPath() == null)
      return -1;

    List<TempPluginDescription> unusedPlugins = null;

    // Check for new plug-in (.tpi) files
    int newlyInstalledPluginCnt = 0;
    PluginInstallFileScanner scanner = new PluginInstallFileScanner();
    try {
      // scan basepath for TPI files (only one level! during startup
      String basepath = getPluginsBasepath();
      // Only the basepath itself is searched, not deeper folders.
      scanner.setScanLevels(1);
      scanner.scan(basepath);
    }
    catch (Exception e) {
      logger.error("Failed to scan for new plugins: " + e.getMessage());
    }

    List<TempPluginDescription> installablePlugins = new ArrayList<TempPluginDescription>();

    // list plugins that can be installed/updated
    for (PluginInstallFile tpiFile: scanner.getInstallFiles()) {
      String pluginDescrFilename = tpiFile.getExtractFilename(getInstance().getPluginDescriptionFilename());
      File descrFile = new File(pluginDescrFilename);

      // create temporary plugin description ... not really pretty, but it will
      // work 99% of the time.
      TempPluginDescription tmpPluginDescr = null;
      try {
        tmpPluginDescr = new TempPluginDescription(descrFile);
        tmpPluginDescr.setPluginInstallFile(tpiFile);
      }
      catch (Exception e) {
        logger.error("Failed to create plugin description for " + descrFile.getAbsolutePath(), e);
        continue;
      }

      String pluginID = tmpPluginDescr.getID();
      AbstractPlugin existingPlugin = getInstance().getPlugin(pluginID);

      // Do not add the same plug-in again. Make sure there's a greater version
      if (existingPlugin != null) {

        // By only checking the description version and not the description itself for differences,
        // we rely on that the plugin's developer will bump up the version every time when the plugin 
        // is being udpated. If a plug-in is patched without updating the version, it will not be detected !!
        if (tmpPluginDescr.hasNewerVersion(existingPlugin.getDescription().getVersion())) {
          installablePlugins.add(tmpPluginDescr);
          logger.info("Found update for plugin " + tmpPluginDescr.getName() + " (" + tmpPluginDescr.getID() + ")");
        }
      }
      else {
        // new plug-in installation
        installablePlugins.add(tmpPluginDescr);
        logger.info("Found new plugin " + tmpPluginDescr.getName() + " (" + tmpPluginDescr.getID() + ")");
      }

    }

    // install new plugins
    if (installablePlugins.size() > 0) {

      PluginsToInstallDialog dlg = new PluginsToInstallDialog(installablePlugins);
      dlg.setVisible(true);

      if (dlg.isCancelled()) {
        logger.debug("No (extra) plugins installed");
      }
      else if (dlg.getSelectedPlugins().size() > 0) {

        // create/show progress dialog
        logger.debug("Installing '" + dlg.getSelectedPlugins().size() + "' plugins");

        String title = translationEvents.translate("installing plugin");
        String msg = translationEvents.translate("installing plugins ...");
        final ProgressPopupDialog progressDlg = new ProgressPopupDialog(title, msg);
        // The wait stops only when the thread has ended and at least 5000 ms have passed, polling
        // every 250 ms.
        long minDelay = System.currentTimeMillis() + 5000;

        // show progress dialog
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            progressDlg.setVisible(true);
          }
        });

        // install plugin(s)
        logger.info("Launching install of " + dlg.getSelectedPlugins().size() + " plugins ...");
        InstallPluginsThread installThread = new InstallPluginsThread(dlg.getSelectedPlugins(), progressDlg);
        installThread.start();

        // wait for end of install thread
        while (installThread.isRunning() || System.currentTimeMillis() < minDelay) {
          try {
            Thread.sleep(250);
          }
          catch (Exception e) {
          }
        }

        // install complete
        newlyInstalledPluginCnt = installThread.getNrInstalledPlugins();
        progressDlg.closeDialog();
        logger.info("Launching install of " + dlg.getSelectedPlugins().size() + " plugins ... DONE (" + newlyInstalledPluginCnt
            + " plugins installed)");
      }

      // Determine the list of plugins that will not be used.
      unusedPlugins = new ArrayList<TempPluginDescription>();
      List<TempPluginDescription> selectedPlugins = dlg.getSelectedPlugins();
      for (TempPluginDescription plugDescr: installablePlugins) {
        if ((plugDescr != null) && (selectedPlugins.contains(plugDescr) == false)) {
          unusedPlugins.add(plugDescr);
        }
      }

    }

    if (scanner != null) {
      scanner.reset();
    }

    // Move plugin install files
    if ((unusedPlugins != null) && (unusedPlugins.size() > 0)) {
      String unusedPath = getPluginUnusedPath();
      File destDir = new File(unusedPath);

      // Show an information dialog
      String strInfoUnusedPlugins = "";
      for (TempPluginDescription plugDescr: unusedPlugins) {
        strInfoUnusedPlugins += " - " + plugDescr.getName() + "\n";
      }

      // unusedPath is passed as the value for the '%P%' placeholder.
      String infoMsg = translationEvents.translate("The following plug-ins are marked as unused and will be moved to the folder '%P%' :",
          new String[] { unusedPath });
      infoMsg += "\n" + strInfoUnusedPlugins + "\n";
      infoMsg += translationEvents.translate("Note that you can install plug-ins via the menu 'Help > Install plug-in'.");
      MessageDialog infoMsgDlg = MessageDialog.createInfoDialog(infoMsg);
      // A modal dialog blocks here, so files move only after the user has dismissed the notice.
      infoMsgDlg.setModal(true);
      infoMsgDlg.setVisible(true);

      // Do the moving
      for (TempPluginDescription plugDescr: unusedPlugins) {
        moveTpiPluginFile(destDir, plugDescr);
      }
    }

    return newlyInstalledPluginCnt;
  }

  /**
   * Move a TPI plug-in file to the 'unused' subfolder.
   * 
   * @param destDir
   * @param plugDescr
   * @return <b>true</b> if the move was successful.
   */
  private boolean moveTpiPluginFile(File destDir, TempPluginDescription plugDescr) {

    PluginInstallFile tpi = plugDescr.getPluginInstallFile();
    String tpiFilename = tpi.getFilename();

    File file = new File(tpiFilename);

    // Verify the plug-in has not been moved already
    if (!file.exists())
      return false;

    // Mark folder or move to 'unused'.folder
    if (!destDir.exists()) {
      try {
        // mkdir creates only the last level, so the parent folder must already exist.
        destDir.mkdir();
      }
      catch (Exception e) {
        e.printStackTrace();
        return false;
      }
    }

    String fileName = file.getName();

    // Try to move the file
    boolean success = file.renameTo(new File(destDir, fileName));

    if (!success) {
      logger.error("Failed to move file to location: " + destDir.getAbsolutePath());
    }

    return success;

  }

  /**
   * Invoked when the element is being loaded.
   */
  protected void onLoad() {

    // scan for plugin descriptions
    try {
      // Uses the static field, so instance must be assigned before this runs. With failOnError
      // false, only a null basepath reaches the empty catch.
      instance.scanPlugins(false);
    }
    catch (Exception e) {
    }

  }

  /**
   * Invoked when the element is being unloaded.
   */
  protected void onUnload() {
  }

  /**
   * File filter for resource bundle filenames: (<code>resourcebundle_&lt;locale code&gt;.properties</code>)
   */
  static class ResourceBundleFileFilter implements FilenameFilter {
    public boolean accept(File dir, String name) {
      // Accepts e.g. "resourcebundle_en.properties" but not "resourcebundle.properties".
      return name.startsWith("resourcebundle_") && name.endsWith(".properties");
    }
  }

  class InstallPluginsThread extends ControllableThread {
    List<TempPluginDescription> plugins;
    /**
     * This field hides the outer installedPlugins map; inside this thread the name refers to this
     * list.
     */
    List<TempPluginDescription> installedPlugins = new ArrayList<TempPluginDescription>();

    public InstallPluginsThread(List<TempPluginDescription> p, ProgressPopupDialog dlg) {
      this.plugins = p;
    }

    /**
     * A failed plugin shows an error dialog and the loop goes on with the next one.
     */
    protected void doRun() {
      for (TempPluginDescription descr: plugins) {
        try {
          logger.info("Installing plugin " + descr.getName() + " from tpi file: " + descr.getPluginInstallFile().getFilename());

          PluginInstaller.install(descr.getPluginInstallFile());

          logger.info("Installing of plugin " + descr.getName() + " succesfull.");

          // remove TPI file
          File f = new File(descr.getPluginInstallFile().getFilename());
          // The TPI file is deleted only after a successful install, so a failed one stays for
          // another try.
          f.delete();
          installedPlugins.add(descr);
        }
        catch (Exception e) {
          logger.error("Installing of plugin " + descr.getName() + " FAILED: " + e.getMessage(), e);
          MessageDialog.showErrorDialog(translationEvents.translate("installation of plugin failed"), e);
        }
      }
    }

    public List<TempPluginDescription> getInstalledPlugins() {
      return installedPlugins;
    }

    int getNrInstalledPlugins() {
      return installedPlugins != null ? installedPlugins.size() : 0;
    }
  }

}
