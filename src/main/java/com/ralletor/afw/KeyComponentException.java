package com.ralletor.afw;

/**
 * Exception for key component initialization and breakdown errors.
 */
public class KeyComponentException extends Exception {

    /**
     * New instance.
     *
     * @param msg The Exceptions message.
     */
    public KeyComponentException(java.lang.String msg) {
        super(msg);
    }

    /**
     * New instance.
     *
     * @param msg         The Exceptions message.
     * @param nestedError The nested exception.
     */
    public KeyComponentException(java.lang.String msg, Throwable nestedError) {
        // Framework.init() checks getCause() to choose between this message and a generic one.
        super(msg, nestedError);
    }
}
