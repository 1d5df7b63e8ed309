/*
 * Callbacks for one file's transfer start, progress and completion; the uploader and downloader
 * hand them to the connector.
 */
package com.ralletor.afw.comm.ftp;

public interface FileTransferListener {

    void fileTransferStarted(String fileName, long size);

    void fileTransferProgress(String fileName, long bytesTransferred, long totalBytes);

    void fileTransferDone(String fileName, Exception exception);
    
}
