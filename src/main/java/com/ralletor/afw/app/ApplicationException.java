package com.ralletor.afw.app;

import com.ralletor.afw.FrameworkException;

/**
 * Thrown by an application plugin when it fails to initialize, start, reset or shut down.
 */
public class ApplicationException extends FrameworkException {

    public ApplicationException(String msg) {
        super(msg);
    }

    public ApplicationException(String msg, Exception exc) {
        super(msg, exc);
    }
}
