package com.ralletor.afw;

import com.ralletor.afw.config.ConfigLoader;
import com.ralletor.afw.ui.MainWindow;
import com.ralletor.afw.ui.Splash;

/**
 * Runner interface to be implemented by any possible runtime environment (Applet/AppFrame).
 * What is a 'runner' class? It is responsible for adapting the framework to a given runtime environment
 * or in other words: it benefits from the Strategy design pattern by exposing different runtime strategies
 * for running the framework. The runner knows how to assemble the different components needed by the framework
 * like Main Window, Configuration file in order to run the framework once and then how to safely release these
 * components once the framework is shut down.
 */
public interface Runner {

    //=================================================================================================================
    /**
     * Get the runtime environment for this instance.
     *
     * @return The RunEnvironment instance (never null).
     */
    public RunEnvironment getRunEnvironment();
    
    //=================================================================================================================
    /**
     * Get a (command line) parameter value.
     *
     * @param name The name of the parameter to retrieve the value of.
     * @return The value of the specified parameter or null if no such parameter has been found.
     */
    public String getStartupParameter(String name);

    //=================================================================================================================
    /**
     * Called by framework when it needs to initialize a ConfigLoader instance.
     * The Framework assumes that each call will return a new, unique instance of ConfigLoader.
     *
     * @return The ConfigLoader instance to be used for current Framework instance (not null).
     */
    public ConfigLoader createConfigLoaderInstance();
    
    //=================================================================================================================
    /**
     * Called by framework when it needs to initialize the MainWindow instance.
     * The Framework assumes that each call will return a new, unique instance of MainWindow.
     *
     * @return The MainWindow instance to be used for current Framework instance (not null).
     */
    public MainWindow createMainWindowInstance();

    //=================================================================================================================
    /** @return The splash screen component (or null if none). */
    public Splash createSplashComponent(String configFile);

    //=================================================================================================================
    /** @return true if a splash screen is enabled. */
    public boolean isSplashEnabled();

    //=================================================================================================================
    /** @return true if a no UI (console) mode is enabled. */
    public boolean isConsoleModeEnabled();
    
    //=================================================================================================================
    /**
     * Will be called by framework after the framework has been successfully stopped (normal application termination).
     * Not called when an uncaught exception occurs.
     * 
     * @param restart true: Shutdown but indicate that a restart will follow.
     */
    public void onFrameworkStopped(boolean restart);
}
