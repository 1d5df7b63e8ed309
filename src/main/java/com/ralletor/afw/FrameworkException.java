package com.ralletor.afw;

import com.ralletor.util.NestedException;

/**
 * General exception for Framework errors.
 */
public class FrameworkException extends NestedException {

    /**
     * Construct a new instance.
     *
     * @param msg The exception's message.
     */
    public FrameworkException(java.lang.String msg) {
        // Even without a cause, a nested exception is supplied, so getNestedException() is not
        // null.
        super(msg, new Exception("General framework error"));
    }

    /**
     * Construct a new instance.
     *
     * @param msg The exception's message.
     * @param exc The nested exception.
     */
    public FrameworkException(java.lang.String msg, java.lang.Exception exc) {
        super(msg, exc);
    }
}
