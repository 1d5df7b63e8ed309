package com.ralletor.afw;

import com.ralletor.afw.app.Application;
import com.ralletor.afw.app.ApplicationException;
import com.ralletor.afw.app.VetoException;
import com.ralletor.afw.config.ConfigLoader;
import com.ralletor.afw.config.FrameworkConfigParser;
import com.ralletor.afw.config.MultiLingualConfigParser;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.MultiLingualManager;
import com.ralletor.afw.plugin.PluginManager;
import com.ralletor.afw.ui.AbstractKeyTrappingDialog;
import com.ralletor.afw.ui.MainWindow;
import com.ralletor.afw.ui.PopupInfoReader;
import com.ralletor.afw.ui.Splash;
import com.ralletor.util.AbstractVersion;
import com.ralletor.util.Assert;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is the core class of the Application framework. It initializes, runs and shuts down the framework and
 * its client application(s).
 * <p>
 * A framework is started by first initializing it and then calling run() on it.
 * The following methods must be called in this order:<br>
 *  -init(Runner)<br>
 *  -runApplication()<br>
 * <p>
 * An example:
 * <p><code>
 * Runner runner = new Runner();<br>
 * Framework framework = Framework.getInstance();<br>
 * try {<br>
 * &nbsp;&nbsp;framework.init(runner);<br>
 * &nbsp;&nbsp;framework.runApplication();<br>
 * } catch(FrameworkException e) {<br>
 * &nbsp;&nbsp;  // Handle error<br>
 * }<br>
 * </code><p>
 *
 */
public class Framework {
    
    /** Logger.*/
    private Logger logger;
    
    /** The current build and version number.*/
    private static Version VERSION = new Version();

    /** The only class instance.*/
    private static Framework instance = null;
    
    /** The main window of the application. Set during initialization.*/
    protected MainWindow mainWindow;

    /** The configuration loader. Set during initialization.*/
    private ConfigLoader configLoader;
    
    /** The Runner instance.*/
    protected Runner runner;
    
    /** The client application plugin (set by plugin manager).*/
    protected Application clientApplication;
    
    /** List of key component instances successfully initialized.*/
    private List<KeyComponent> initializedKeyComponents = new ArrayList<KeyComponent>();

    /**
     * Static flag. It is true only after runApplication() succeeds and until shutdownFramework()
     * finishes. While it is true, setRunner() refuses to replace the runner and
     * restartApplication() is allowed.
     */
    private static boolean isRunning;

    /** Splash screen during startup.*/
    private Splash splash;
    
    /**
     * Static and taken from the runner in init(). When true, the popup check and splash are
     * skipped and isSplashScreenVisible() reports false.
     */
    private static boolean consoleMode = false;

    //=================================================================================================================
    /**
     * Do not instantiate. Use getInstance() instead.
     */
    private Framework() {
        // Only getInstance() calls this, once, so the shared running flag starts false.
        isRunning = false;
    }
    
    //=================================================================================================================
    /**
     * Initialize the Framework. This operation is required
     * and must be called prior to running. It will initialize
     * all framework key components and the client application.
     *
     * @param runner The Runner instance to be used by the framework.
     *
     * @throws FrameworkException if any key component initialization fails.
     */
    public void init(Runner runner)
    throws FrameworkException {

        // This must come first. It throws if the framework is running and asserts that a run
        // environment exists, and every later step reads the runner.
        setRunner(runner);
        
        String configFile  = runner.getStartupParameter("-config"); // it's up to the runner to determine this value! (could come from cmd line, html file, system property, whatever)
        // A missing or empty "-config" parameter falls back to "/config.xml".
        if (configFile == null || configFile.length() == 0) {
            configFile = "/config.xml";
        }

        consoleMode = runner.isConsoleModeEnabled();
        if (!consoleMode) {
            // Reads the popup setting from the config file before any window is created. Console
            // mode never reaches this.
            checkDefaultLightWeightPopupEnabled(configFile);
        }
        
        // splash screen
        if (runner.isSplashEnabled() && !consoleMode) {
            // The runner may return no splash. Every splash helper here checks for null, so
            // startup works without one.
            splash = runner.createSplashComponent(configFile);
            if (splash != null) {
                splash.setVisible(true);
            }
        }
        
        try {
            // initialize key components
            updateSplashProgressText("Initializing UI ...");
            // Each component is added to initializedKeyComponents only after its init() returns.
            // Shutdown therefore breaks down exactly what was set up, in reverse order.
            mainWindow = runner.createMainWindowInstance();
            mainWindow.init();
            initializedKeyComponents.add(mainWindow);
            
            updateSplashProgressText("Loading framework components ...");
            configLoader = runner.createConfigLoaderInstance();
            configLoader.addParser(new FrameworkConfigParser());
            // Add multi-lingual support as early as possible:
            MultiLingualConfigParser multiLingualParser =  new MultiLingualConfigParser();
            configLoader.addParser(multiLingualParser);
            configLoader.setFilename(configFile);
            // Pre-parses with the multi-lingual parser alone, so its settings exist before
            // MultiLingualManager is initialized and before the full parse in configLoader.init().
            configLoader.parsePreInit(multiLingualParser);
            
            updateSplashProgressText("Initializing multi-lingual support ...");
            MultiLingualManager.getInstance().init();
            initializedKeyComponents.add(MultiLingualManager.getInstance());
            
            updateSplashProgressText("Initializing framework components ...");
            configLoader.init();    // will parse the entire config file
            initializedKeyComponents.add(configLoader);

            // Now that the config file is parsed and a log-file is determined, we can create a logger and use it
            logger = Logger.getInstanceFor(this);

            // logger is assigned only on the line above. shutdownFramework() uses it unguarded, so
            // shutdown needs an init() that got this far.
            PluginManager.getInstance().init();    // loads and initializes all plugins
            initializedKeyComponents.add(PluginManager.getInstance());

            // May still be null here; runApplication() asserts it is set.
            clientApplication   = PluginManager.getInstance().getApplicationPlugin();
        }
        catch(KeyComponentException e) {
            // A failed startup keeps the log file so it can be inspected. Only a successful
            // runApplication() marks it deletable again. Components already in
            // initializedKeyComponents are not broken down here.
            Logger.setLogFileCanBeDeleted(false);
            // Both branches wrap e. A cause keeps e's own message; otherwise a generic message is
            // used.
            if (e.getCause() != null) {
                throw new FrameworkException(e.getMessage(), e);
            }
            throw new FrameworkException("Failed to initialize key component.", e);
        }
        
        // init() never marks the framework running; only runApplication() does.
        isRunning = false;
    }   

    //=================================================================================================================    
    /**
     * (Re-)Run the client application.
     * This operation can be called after the init() method was called successfully.
     *
     * @throws FrameworkException if client application initialization or start failed.
     */
    public void runApplication() throws FrameworkException {
        // Requires a successful init().
        Assert.assertTrue(clientApplication != null, "No application plugin!");
        try {
            updateSplashProgressText("Initializing application  ...");
            // Failures in init() and start() each keep the log file and get their own message. The
            // splash stays open on failure, because closeSplashScreen() is reached only after both
            // succeed.
            clientApplication.init();
        }
        catch(ApplicationException e) {
            Logger.setLogFileCanBeDeleted(false);
            throw new FrameworkException("Failed to initialize application.", e);
        }
        
        try {
            updateSplashProgressText("Starting application  ...");
            clientApplication.start();
            updateSplashProgressText("Done.");
        }
        catch(ApplicationException e) {
            Logger.setLogFileCanBeDeleted(false);            
            throw new FrameworkException("Failed to start/run application.", e);
        }
        
        closeSplashScreen(); // will be removed after application has been started
        
        // Running is set before the log file is released for deletion.
        isRunning = true;
        Logger.setLogFileCanBeDeleted(true);            
    }
    
    //=================================================================================================================
    /**
     * This method will reset the client application and then re-start it.
     * To be used when an applet stops but needs to be restarted.
     *
     * @param runner The runner to be used for this operation (not null).
     *
     * @throws ApplicationException in case the Application fails to (re-)start.
     */
    public void restartApplication(AppletRunner runner) throws ApplicationException {
        // Only valid while running. The runner is assigned directly, bypassing setRunner()'s
        // check.
        Assert.assertTrue(isRunning, "restartApplication() can only be used when the Framework is actually running!");
        this.runner = runner;
        mainWindow.reset(runner.getRunEnvironment());
        // The window is hidden while the application resets and restarts. If reset() or start()
        // throws, it stays hidden.
        mainWindow.setVisible(false);
        clientApplication.reset();
        clientApplication.start();
        mainWindow.setVisible(true);
    }
    
    //=================================================================================================================
    /**
     * Shutdown the framework. Except on Mac OS X, this operation returns immediately and the shutdown is executed
     * asynchronously.
     * Framework/application has fully been shutdown once text "=== Framework has been shut down === Bye." has been displayed.
     *
     */
    public void shutdown() {
        shutdown(false);
    }
    
    //=================================================================================================================
    /**
     * Shutdown the framework. Except on Mac OS X, this operation returns immediately and the shutdown is executed
     * asynchronously.
     * Framework/application has fully been shutdown once text "=== Framework has been shut down === Bye." has been displayed.
     *
     * @param restart true: Shutdown but indicate that a restart will follow.
     */
    public void shutdown(final boolean restart) {
        if (isRunningOnMacOSX()) {
            // On Mac OS X the shutdown runs synchronously on the caller's thread.
            boolean ok = doShutdown(restart);
            // On Mac OS X the shutdown is executed on the calling thread.
            if (ok) {
                System.out.println("=== Framework has been shut down === Bye. ");
            }
        }
        else {
            // Elsewhere shutdown runs on its own thread and this method returns at once. The
            // farewell line prints only if shutdown was not vetoed and not running as an applet.
            Thread t = new Thread("AFW_ShutDown_Thread") {
                public void run() {
                    boolean ok = doShutdown(restart);
                    if (ok && !isRunningAsApplet()) {
                        System.out.println("=== Framework has been shut down === Bye. ");
                    }
                }
            };
            t.start();
        }
    }
    
    //=================================================================================================================
    private boolean doShutdown(boolean restart) {
        // Only a veto yields false. Any other failure is printed to stderr and still counts as
        // done.
        boolean shutdownOk = true;
        try {
            shutdownFramework(restart);
        }
        catch(FrameworkException e) {
            if (e.getNestedException() instanceof VetoException) {
                shutdownOk = false;
            }
            else {
                System.err.println("Shutdown of framework failed.");
                System.err.println("Error : " + e.getMessage());
                if (e.getNestedException() != null) {
                    System.err.println("Details about the error: " + e.getNestedException().getMessage());
                }
            }
        }
        return shutdownOk;
    }

    //=================================================================================================================
    /**
     * Shutdown the framework and all of its components.
     * You must call init() in order to be able to use the framework again.
     *
     * @param restart true: Shutdown but indicate that a restart will follow.
     * 
     * @throws FrameworkException when shutdown fails (client application threw VetoException).
     */
    private void shutdownFramework(boolean restart) throws FrameworkException {
        logger.debug("Framework is shutting down ...");
        try {
            // The application goes first so it can veto before any component is broken down. An
            // ApplicationException is only logged, and shutdown continues.
            clientApplication.shutdown();
        }
        catch(ApplicationException e) {
            // that's bad but we cannot do anything about it
            logger.error("Failed to shutdown application plugin : " + e.getMessage());
        }
        catch (VetoException e) {
            throw new FrameworkException("Shutdown request has been vetoed by client application", e);
        }
        logger.debug("Client application '" + clientApplication.getID() + "' has been shut down.");
        
        logger.debug("Shutting down framework components ...");
        // Reverse of initialization order: plugin manager, config loader, multi-lingual manager,
        // then main window. A failing breakDown() is reported and the remaining components are
        // still broken down.
        for(int i=initializedKeyComponents.size(); i>0; i--) {
            KeyComponent kc = initializedKeyComponents.get(i-1);
            try {
                kc.breakDown();
            }
            catch (KeyComponentException e) {
                // that's bad but we cannot do anything about it
                System.out.println("Breakdown of key component '" + kc.getClass() + "' failed : " + e.getMessage());
            }
        }
        initializedKeyComponents.clear();
        logger.debug("Shutting down framework components ... done");
        
        // Reached only after all components are broken down, never after a veto.
        runner.onFrameworkStopped(restart);

        // Clearing the flag lets init() set a runner again.
        isRunning = false;
    }
    
    //=================================================================================================================
    private void checkDefaultLightWeightPopupEnabled(String configFile) {
        PopupInfoReader popupInfoReader = new PopupInfoReader(configFile);
        popupInfoReader.checkDefaultLightWeightPopupEnabled();        
    }
    
    //=================================================================================================================
    /** @return true: the splash screen is visible. */
    public boolean isSplashScreenVisible() {
        if (consoleMode) {
            return false;
        }
        return splash != null ? splash.isVisible() : false;
    }
    
    //=================================================================================================================
    /** @param b true to show the splash false to hide. */
    public void setSplashScreenVisible(boolean b) {
        if (splash != null && !consoleMode) {
            splash.setVisible(b);
        }
    }

    //=================================================================================================================
    /**
     * Close the splash screen (and dispose of the splash component).
     * Will be called by framework after application startup.
     */
    public void closeSplashScreen() {
        if (splash != null) {
            splash.close();
            // Cleared so later progress updates and closes do nothing. Once closed, the splash
            // cannot be shown again.
            splash = null;
        }
    }
    
    //=================================================================================================================
    /** @param txt the progress text to show on the splash screen. */
    public void updateSplashProgressText(String txt) {
        if (splash != null) {
            splash.updateText(txt);
        }
    }

    //=================================================================================================================   
    /**
     * Get the configuration. Simplification method that relies on framework properly initialized.
     *
     * @return The configuration for this framework instance.
     */
    public ConfigLoader getConfigLoader() {
        return configLoader;
    }
    
    //=================================================================================================================
    /**
     * Get the runner that is associated with this framework instance.
     */
    public static Runner getRunner() {
        // Creates the singleton if needed. Returns null before init().
        return getInstance().runner;
    }
    
    //=================================================================================================================
    /**
     * Get the main window instance for the framework.
     *
     * @return the main window or null if framework is not initialized.
     */
    public static MainWindow getMainWindow() {
        return getInstance().mainWindow;
    }
    
    //=================================================================================================================
    /**
     * Get the framework's parent Frame.
     * To be used for displaying modal messages.
     *
     * @return the parent frame of the run environment
     */
    public static Frame getParentFrame() {
        // Throws NullPointerException before a runner is set. The parent frame itself may be null.
        return getInstance().runner.getRunEnvironment().getParentFrame();
    }

    //=================================================================================================================
    /**
     * Retrieve the (assumed) active modal dialog.
     * <font color="red">Method is quite slow! Needs to parse the window/dialog hierarchie.</font>
     *
     * @return the active modal dialog or null if none
     */
    public static Dialog getActiveModalDialog() {
        Frame parentFrame = getParentFrame();
        // Searches every depth below the parent frame.
        return searchActiveModalDialog(parentFrame, true);
    }
    
    //=================================================================================================================
    /**
     * Get the currently active modal dialog by searching the windows owned by the owner.
     *
     * @param owner The window that owns the dialog.
     * @param recurse if true search also the owned windows of the owned windows, at any depth
     * @return the first modal dialog found or null if none
     */
    public synchronized static Dialog searchActiveModalDialog(Window owner, boolean recurse) {
        // Synchronized on the Framework class. All direct children are checked before any are
        // descended into, and the first match in getOwnedWindows() order wins. Framework dialogs
        // count while modal, visible and not closed; other dialogs must also be focusable.
        Window[] windows = owner.getOwnedWindows();
        if (windows != null) {
            
            // Framework dialogs are kept for reuse, so they are only active while not closed.

            for (int i=0; i<windows.length; i++) {
                if (windows[i] instanceof AbstractKeyTrappingDialog) {
                    AbstractKeyTrappingDialog d = (AbstractKeyTrappingDialog) windows[i];
                    if (d.isModal() && !d.hasBeenClosed() && d.isVisible()) {
                        return d;
                    }
                }
                else if (windows[i] instanceof Dialog) {
                    Dialog d = (Dialog) windows[i];
                    if (d.isModal() && d.isFocusable() && d.isVisible()) {
                        return d;
                    }
                }
            }
            
            // continue search with the windows owned by the owned windows
            if (recurse) {
                for (int i=0; i<windows.length; i++) {
                    Dialog dlg = searchActiveModalDialog(windows[i], recurse);
                    if (dlg != null) {
                        return dlg;
                    }
                }
            }
        }
        return null;
    }

    //=================================================================================================================
    /** @return true = Framework is up-/running. Method runApplication() was called successfully. */
    public static boolean isRunning() {
        return isRunning;
    }

    //=================================================================================================================
    /** @return true: the runner instance indicates a run-as-applet (in browser) situation. */
    public static boolean isRunningAsApplet() {
        // False before a runner with an environment is set.
        if (getRunner() != null && getRunner().getRunEnvironment() != null) {
            return getRunner().getRunEnvironment().forApplet();
        }
        return false;
    }
    
    //=================================================================================================================
    /** @return true: AFW is started from console. */
    public static boolean isRunningAsConsole() {
        return consoleMode;
    }
    
    //=================================================================================================================
    /**
     * @return true if we are running on MAC OS X
     */
    public static boolean isRunningOnMacOSX() {
        // Case-insensitive prefix match; for example "Mac OS X" becomes "mac os x".
        String lcOSName = (System.getProperty("os.name")).toLowerCase();
        return lcOSName.startsWith("mac os x");
    }

    //=================================================================================================================   
    /**
     * @return The current version of the Application Framework.
     */
    public static AbstractVersion getVersion() {
        return VERSION;
    }

    //=================================================================================================================   
    /**
     * Set the Runner instance. Can only be called if Framework is NOT running!
     */
    private void setRunner(Runner runner) {
        if (isRunning) {
            throw new IllegalStateException("Framework is running. Cannot change runner.");
        }
        this.runner = runner;
        // A null runner throws NullPointerException here.
        Assert.assertTrue(runner.getRunEnvironment() != null, "No runtime environment set.");
    }
    
    //=================================================================================================================
    public void _testSetRunner(Runner runner) {
        setRunner(runner);
    }
    
    //=================================================================================================================
    public void _testSetMainWindow(MainWindow window) {
        // Sets the window without init(); it is never added to initializedKeyComponents.
        this.mainWindow = window;
    }
    
    //=================================================================================================================
    /**
     * @return The one and only class instance.
     */
    public static Framework getInstance() {
        if (instance == null) {
            // Created lazily on first call.
            instance = new Framework();
        }
        return instance;
    }
}
