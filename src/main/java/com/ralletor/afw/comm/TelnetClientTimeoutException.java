package com.ralletor.afw.comm;

/**
 * Raised when a telnet or SSH connector received no data before its timeout expired.
 */
public class TelnetClientTimeoutException extends Exception {

    public TelnetClientTimeoutException() {
        super("Timeout while waiting for data");
    }
}
