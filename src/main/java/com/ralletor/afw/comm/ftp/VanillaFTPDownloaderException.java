/*
 * Checked exception through which the FTP downloader reports connection, login, decryption and
 * transfer failures, with the cause attached when there is one.
 */
package com.ralletor.afw.comm.ftp;

public class VanillaFTPDownloaderException extends Exception {

    public VanillaFTPDownloaderException() {
    }
    
    public VanillaFTPDownloaderException(String message, Throwable cause) {
        super(message, cause);
    }

    public VanillaFTPDownloaderException(String message) {
        super(message);
    }

    public VanillaFTPDownloaderException(Throwable cause) {
        super(cause);
    }
}
