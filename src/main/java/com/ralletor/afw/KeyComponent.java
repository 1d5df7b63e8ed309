package com.ralletor.afw;

/**
 * A framework component that is initialized at startup and broken down at shutdown.
 */
public interface KeyComponent {

    /**
     * Initialize the instance. May only be called once (after instantiation).
     *
     * @throws KeyComponentException After initialization failed.
     */
    public void init() throws KeyComponentException;

    /**
     * Shutdown the component. This method is to free any allocated resources like file handles, resource streams, etc.
     *
     * @throws KeyComponentException when shutdown fails.
     */
    public void breakDown() throws KeyComponentException;
}
