package com.ralletor.afw.comm.ftp;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This utility class is used to download files from an FTP connection.
 * It creates the local folder if it is missing before starting downloads.
 *
 */
public class FTPDownloader {

	/**
	 * Shared by all instances, so log output from every downloader goes to one logger.
	 */
	private static final Logger logger = Logger.getInstanceFor(FTPDownloader.class);

	private FTPClientConnector connector;
	private boolean overwriteEnabled;
	private boolean recurseEnabled;
	private String remoteBasepath;
	private String localBasepath;
	private FileTransferListener listener;


	/**
	 * Creates a new FTPDownloader using the given connector.
	 * @param connector the initialized connector.
	 */
	public FTPDownloader(FTPClientConnector connector) {
		this.connector = connector;
	}

	/**
	 * Gets the connector being used for downloading files. 
	 * @return The assigned connector, null is none is assigned.
	 */
	public FTPClientConnector getConnector() {
		return connector;
	}

	/**
	 * Assign a new connector.
	 * @param connector The new connector to be used.
	 */
	public void setConnector(FTPClientConnector connector) {
		this.connector = connector;
	}

	/**
	 * Indicate if existing target files will be overwritten
	 * @return
	 * 	True, all target files will be overwritten, false, existing target files won't get overwritten
	 */
	public boolean isOverwriteEnabled() {
		return overwriteEnabled;
	}

	/**
	 * Define if existing target files can be overwritten.
	 * @param overwriteEnabled 
	 * 	true (overwrite) / false (do NOT overwrite existing target files). 
	 */
	public void setOverwriteEnabled(boolean overwriteEnabled) {
		this.overwriteEnabled = overwriteEnabled;
	}

	/**
	 * Gets the recursion flag. 
	 * If recursion is enabled, download will be performed for directories as well.
	 * @return
	 * 	true (enabled) / false (disabled)
	 */
	public boolean isRecurseEnabled() {
		return recurseEnabled;
	}

	/**
	 * Set the recursion flag.
	 * If enabled, downloads will be started for all files in remote path and subdirectories.
	 * @param recurseEnabled true (enable recursion) / false (disable recursion).
	 */
	public void setRecurseEnabled(boolean recurseEnabled) {
		this.recurseEnabled = recurseEnabled;
	}
	
	/**
	 * Assign a new listener.
	 * @param listener The new listener to be used.
	 */
	public void setListener(FileTransferListener listener) {
		this.listener = listener;
	}

	/**
	 * Gets the local basepath, files to be downloaded will be downloaded to. 
	 * @return The local basepath, null is none is set.
	 */
	public String getLocalBasepath() {
		return localBasepath;
	}

	/**
	 * Sets the local basepath, files to be downloaded will be downloaded to. 
	 */
	public void setLocalBasepath(String localBasepath) {
		this.localBasepath = localBasepath;
	}

	/**
	 * Gets the remote basepath, files will be downloaded from. 
	 * @return The remote basepath, null is none is set.
	 */ 
	public String getRemoteBasepath() {
		return remoteBasepath;
	}

	/**
	 * Sets the remote basepath, files will be downloaded from. 
	 */
	public void setRemoteBasepath(String remoteBasepath) {
		this.remoteBasepath = remoteBasepath;
	}

	/**
	 * Downloads the given list of file names to the local basepath.
	 * It's up to the host program to scan the remote folder and provide
	 * the file names relative to the remote basepath.
	 * If you want to download more advanced file name series, you need to implement this
	 * on host side explicitly.
	 * @param filenames The list of files to be downloaded.
	 * @throws FileNotFoundException Thrown if a file cannot be accessed.
	 * @throws ConnectionException Thrown if connection errors occur during download.
	 * @throws IOException Thrown in basic IO errors occur during download.
	 * @throws Exception Thrown of any other error occur during download.
	 */
	public void download(List<String> filenames)
			throws FileNotFoundException, ConnectionException, IOException, Exception {

		download(filenames, null);
	}

	/**
	 * Downloads all files in given remote subFolder of remote basepath.
	 * If the subfolder does not exist in local path, it becomes created.
	 * Existing target files cause an exception unless overwriting is enabled.
	 * @param subFolder The (relative) subfolder to be scanned.
	 * @throws ConnectionException Thrown if connection errors occur during download.
	 * @throws IOException Thrown in basic IO errors occur during download.
	 * @throws Exception Thrown of any other error occur during download.
	 */
	public void downloadFolder(String subFolder) throws IOException, ConnectionException, Exception {

		checkBasepaths();

		// The listing yields bare names; download() below rebuilds each full remote path from
		// remoteBasepath and subFolder.
		String remotePath = getAbsolutePathFor(subFolder);
		List<FTPRemoteFile> ls = connector.ls(remotePath);
		// An empty or missing listing returns before checkLocalPath, so no local folder is created
		// for an empty remote folder.
		if ((ls == null) || (ls.size() == 0)) {
			return;
		}

		List<String> filenames = new ArrayList<String>();

		for (FTPRemoteFile f : ls) {
			filenames.add(f.getName());
		}

		download(filenames, subFolder);		
	}



	/**
	 * Downloads the given files from the remote subFolder of the remote basepath.
	 * If the subfolder does not exist in local path, it becomes created.
	 * Existing target files cause an exception unless overwriting is enabled.
	 * @throws FileNotFoundException Thrown if a file cannot be accessed.
	 * @throws ConnectionException Thrown if connection errors occur during download.
	 * @throws IOException Thrown in basic IO errors occur during download.
	 * @throws Exception Thrown if a target file exists and overwriting is disabled, or of any other error occur during download.
	 */
	public void download(List<String> filenames, String subFolder)
			throws FileNotFoundException, ConnectionException, IOException, Exception {

		checkBasepaths();

		// Creates the local target folder up front, even if every entry is later skipped.
		File localPath = checkLocalPath(subFolder);
	
		String remotePath = getAbsolutePathFor(subFolder);
		logger.debug("download: downloading " + filenames.size() + " files (subfolder: " + subFolder +") to " + localBasepath + " ...");

		// Entries are processed in list order; an exception stops the batch, and files already
		// fetched stay on disk.
		for (String file: filenames) {
			String remoteFilename = remotePath + file;
			logger.debug("download: remoteFilename = " + remoteFilename);
			String path = localPath.getAbsolutePath() + File.separator + file;
			File tPath = new File(path);
			// Names containing ".." or resolving through links could leave the target folder; such
			// entries are skipped, not treated as errors.
			if (!isWithin(localPath, tPath)) {
				logger.debug("download: skipping " + file + ", it resolves outside of " + localPath.getAbsolutePath());
				continue;
			}
			if (tPath.exists() && !overwriteEnabled) {
			    	throw new Exception("File already exists");
			}
			logger.debug("download: localPath = " + tPath.getAbsolutePath());

			// The directory test runs against the remote path, not the local one.
			if (connector.isDirectory(remoteFilename)) {

				// With recursion disabled, remote directories are skipped and no local folder is
				// made for them.
				if (isRecurseEnabled()) {
					String newSubFolder = file; 
					if (subFolder != null) {
						// Nested subfolders are joined with "/", e.g. "a" and "b" give "a/b",
						// which serves for both the remote and the local path.
						newSubFolder = subFolder + "/" + file;
					}
					logger.debug("download: recusing into directory " + newSubFolder + " ...");

					downloadFolder(newSubFolder);

					logger.debug("download: recusing into directory " + newSubFolder + " ... DONE");
				}

				continue;
			}

			logger.debug("download: downloading file " + remoteFilename + " to " + tPath.getAbsolutePath() + " ...");

			connector.downloadFile(remoteFilename, tPath, true, listener);

			logger.debug("download: downloading file " + remoteFilename + " to " + tPath.getAbsolutePath() + " ... DONE");
		}
	}

	/**
	 * Compares canonical paths, so "." and ".." segments and links are resolved first. A target
	 * equal to the base counts as inside.
	 */
	private static boolean isWithin(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (targetPath.equals(basePath)) {
			return true;
		}
		// The trailing separator stops a sibling such as "/tmp/in2" from matching base "/tmp/in".
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return targetPath.startsWith(basePath);
	}

	private void checkBasepaths() {
		// Both basepaths must be checked before checkLocalPath and getAbsolutePathFor, which
		// dereference them.
		if (remoteBasepath == null) {
			throw new IllegalArgumentException("Remote basepath not set.");
		}

		if (localBasepath == null) {
			throw new IllegalArgumentException("Local basepath not set.");
		}
	}

	/**
	 * Always ends with "/". Example: basepath "/data", subFolder "a/b" gives "/data/a/b/";
	 * subFolder null gives "/data/".
	 */
	private String getAbsolutePathFor(String subFolder) {
		String absPath = remoteBasepath;

		if (subFolder != null) {
			if (!absPath.endsWith("/")) absPath = absPath + "/";
			absPath = absPath + subFolder;
		}
		if (!absPath.endsWith("/")) absPath = absPath + "/";

		return absPath;
	}

	/**
	 * Always ends with File.separator. Example on Unix: "/tmp/in" and "x" give "/tmp/in/x/". A
	 * missing folder is created with all its parents.
	 */
	private File checkLocalPath(String subFolder) throws Exception {

		String s = localBasepath;

		if (!s.endsWith(File.separator)) s = s + File.separator;

		if (subFolder != null) {
			s = s + subFolder;
		}
		if (!s.endsWith(File.separator)) s = s + File.separator;

		File localPath = new File(s);

		if (!localPath.exists()) {
		    // The mkdirs result is not checked, so a failed creation surfaces only when the first
		    // file is written.
		    localPath.mkdirs(); // create all folders
		}
		else if (!localPath.isDirectory()) {
		    throw new Exception("Cannot download files into single file " + localPath.getAbsolutePath() + "'.");
		}
		return localPath;		
	}
	
}
