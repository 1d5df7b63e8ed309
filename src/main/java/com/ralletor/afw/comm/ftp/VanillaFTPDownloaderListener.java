/*
 * Callbacks for the end of a background download or upload, and for each debug message.
 */
package com.ralletor.afw.comm.ftp;

public interface VanillaFTPDownloaderListener {

	public void downloadComplete();
	
	public void uploadComplete();
	
	public void debugTracer(String message);	
}
