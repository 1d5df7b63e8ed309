package com.ralletor.afw;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Frame;
import java.util.Properties;

import javax.swing.JRootPane;

/**
 * Environment information for the runtime framework.
 * Can be either operating as application (standalone) or as applet (embedded in a Web page/browser).
 */
public class RunEnvironment {
    
    /** base component in case of applet runtime.*/
    private Component baseComponent;
    /** root pane of application or applet.*/
    private JRootPane rootpane;
    
    /** misc properties.*/
    private Properties properties;
    
    /** true = we run inside an applet (a null base component is recognized as non-applet mode). */
    private boolean isAppletEnvironment;

    /** The parent frame.*/
    private Frame parentFrame;
    
    //=================================================================================================================
    /**
     * Construct a new instance.
     *
     * @param baseComponent The component to be used as base for operations (usually an applet or appframe).
     * @param parentFrame The topmost frame (the one used to create a root pane from, etc.)
     * @param rootpane The rootpane on which messages will be displayed.
     */
    public RunEnvironment(Component baseComponent, JRootPane rootpane, Frame parentFrame) {
        this.baseComponent = baseComponent;
        this.rootpane      = rootpane;
        this.parentFrame = parentFrame;
        // A null base component leaves the flag false. Only an Applet instance counts as applet
        // mode.
        if (baseComponent != null) {
            this.isAppletEnvironment = baseComponent instanceof Applet;
        }
        // Starts empty; getProperty() returns null for any key until it is set.
        this.properties    = new Properties();
    }

    //=================================================================================================================
    /** @return true if we operate inside an applet environment (in a browser). */
    public boolean forApplet() {
        return isAppletEnvironment;
    }
    
    //=================================================================================================================
    /** @return The component to be used as base component. */
    public Component getBaseComponent() {
        return baseComponent;
    }
    
    //=================================================================================================================
    /** @return The root pane. */
    public JRootPane getRootPane() {
        return rootpane;
    }
    
    //=================================================================================================================
    /** @return The parent Frame or null if no such parent exists. */
    public Frame getParentFrame() {
        return parentFrame;
    }
    
    //=================================================================================================================
    /* ----------------- environment properties management --------------------*/
    
    //=================================================================================================================
    /**
     * This method is used by the Framework to maintain global properties.
     *
     * @param key the key to retrieve/store a value for
     * @return The value found for the given key or null if no such key-value pair exists.
     */
    public String getProperty(String key) {
        // Properties is a Hashtable, so a null key throws NullPointerException.
        return properties.getProperty(key);
    }
    
    //=================================================================================================================
    /**
     * This method is used by the framework to maintain global properties.
     *
     * @param key the key to retrieve/store a value for (not null)
     * @param value the value to retrieve/store (not null)
     */
    public void setProperty(String key, String value) {
        // Properties rejects null keys and values with NullPointerException; this check reports
        // IllegalArgumentException instead.
        if (key == null || value == null) {
            throw new IllegalArgumentException("Key and value cannot be null.");
        }
        properties.setProperty(key, value);
    }    
}
