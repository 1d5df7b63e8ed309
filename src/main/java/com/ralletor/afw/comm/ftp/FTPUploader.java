package com.ralletor.afw.comm.ftp;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This utility class is used to upload multiple files into an FTP connection.
 * It checks if files to upload exist before starting uploads and creates remote folders for local directories.
 *
 */
public class FTPUploader {

	/**
	 * Shared by all instances, so log output from every uploader goes to one logger.
	 */
	private static final Logger logger = Logger.getInstanceFor(FTPUploader.class);

	private FTPClientConnector connector;
	private boolean overwriteEnabled;
	private boolean recurseEnabled;
	private String remoteBasepath;
	private String localBasepath;
	private FileTransferListener listener;


	/**
	 * Creates a new FTPUploader using the given connector.
	 * @param connector the initialized connector.
	 */
	public FTPUploader(FTPClientConnector connector) {
		this.connector = connector;
	}

	/**
	 * Gets the connector being used for uploading files. 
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
	 * Indicates if existing target files can be overwritten.
	 * The flag is not evaluated during upload.
	 * @return true (overwrite) / false (do NOT overwrite).
	 */
	public boolean isOverwriteEnabled() {
		return overwriteEnabled;
	}

	/**
	 * Define if existing target files can be overwritten.
	 * @param overwriteEnabled true (overwrite) / false (do NOT overwrite). 
	 */
	public void setOverwriteEnabled(boolean overwriteEnabled) {
		this.overwriteEnabled = overwriteEnabled;
	}

	/**
	 * Gets the recursion flag.
	 * If recursion is enabled, uploads will be started for files in local subdirectories.
	 * @return
	 * 	true (enabled) / false (disabled).
	 */
	public boolean isRecurseEnabled() {
		return recurseEnabled;
	}

	/**
	 * Set the recursion flag.
	 * If enabled, uploads will be started for all files in local path and subdirectories.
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
	 * Gets the local basepath, files to be uploaded will be uploaded from. 
	 * @return The local basepath, null is none is set.
	 */
	public String getLocalBasepath() {
		return localBasepath;
	}

	/**
	 * Sets the local basepath, files to be uploaded will be uploaded from. 
	 */
	public void setLocalBasepath(String localBasepath) {
		this.localBasepath = localBasepath;
	}

	/**
	 * Gets the remote basepath, files will be uploaded into. 
	 * @return The remote basepath, null is none is set.
	 */ 
	public String getRemoteBasepath() {
		return remoteBasepath;
	}

	/**
	 * Sets the remote basepath, files will be uploaded into. 
	 */
	public void setRemoteBasepath(String remoteBasepath) {
		this.remoteBasepath = remoteBasepath;
	}

	/**
	 * Uploads the given list of file names from the local basepath.
	 * It's up to the host program to scan the local folder and provide
	 * the file names relative to the local basepath.
	 * If you want to upload more advanced file name series, you need to implement this
	 * on host side explicitly.
	 * @param filenames The list of files to be uploaded.
	 * @throws FileNotFoundException Thrown if a local file cannot be found.
	 * @throws ConnectionException Thrown if connection errors occur during upload.
	 * @throws IOException Thrown in basic IO errors occur during upload.
	 * @throws Exception Thrown of any other error occur during upload.
	 */
	public void upload(List<String> filenames)
			throws FileNotFoundException, ConnectionException, IOException, Exception {

		upload(filenames, null);
	}

	/**
	 * Uploads all files in given subFolder of local basepath.
	 * @param subFolder The (relative) subfolder to be scanned.
	 * @throws FileNotFoundException Thrown if local folder is missing in local basepath
	 * @throws ConnectionException Thrown if connection errors occur during upload.
	 * @throws IOException Thrown in basic IO errors occur during upload.
	 */
	public void uploadFolder(String subFolder) throws IOException, ConnectionException {

		checkBasepaths();

		// check if local subfolder can be found and subfolder is a folder
		File lPath = checkLocalPath(subFolder);
		if (!lPath.exists()) {
			throw new FileNotFoundException("Subfolder " + subFolder + " not found");
		}
		if (!lPath.isDirectory()) {
			throw new FileNotFoundException("Subfolder " + subFolder + " is not a folder.");
		}

		// list all local files
		File[] files = lPath.listFiles();

		// collect list of all filenames to be uploaded
		List<String> filenames = new ArrayList<String>();
		// Only bare names are collected; upload() rebuilds each full path from localBasepath and
		// subFolder.
		for (File f : files) {
			filenames.add(f.getName());
		}

		// Nested calls pass "/"-joined subfolders, which are appended to both the remote and the
		// local base.
		upload(filenames, subFolder);
	}


	/**
	 * Uploads all files in list of given local subFolder into remote basepath.
	 * Local directories in the list are created in the remote path.
	 * @throws FileNotFoundException Thrown if a local file is missing
	 * @throws ConnectionException Thrown if connection errors occur during upload.
	 * @throws IOException Thrown in basic IO errors occur during upload.
	 */
	public void upload(List<String> filenames, String subFolder)
			throws FileNotFoundException, ConnectionException, IOException {

		checkBasepaths();

		// determine local path
		File localPath = checkLocalPath(subFolder);

		// determine remote path
		String remotePath = getAbsolutePathFor(subFolder);

		logger.debug("upload: uploading " + filenames.size() + " files (subfolder: " + subFolder +") from " + localBasepath + " ...");

		// Entries are handled in list order. A missing local file aborts the rest, but files
		// already sent stay on the server.
		for (String file: filenames) { 

			// check if file exists locally
			String path = localPath.getAbsolutePath() + File.separator + file;
			File lPath = new File(path);
			if (!lPath.exists()) {
				throw new FileNotFoundException("Cannot find local file: " + lPath.getAbsolutePath());
			}
			logger.debug("upload: localPath = " + lPath.getAbsolutePath());

			String remoteFilename = remotePath + file;
			logger.debug("upload: remotePath = " + remoteFilename);

			// Directories are tested on the local side; the remote folder is made before its
			// contents so nested uploads have a target.
			if (lPath.isDirectory()) {
				logger.debug("First creating folder: " + remoteFilename);
				connector.mkdir(remoteFilename);
				// Without recursion the remote folder is still created but left empty.
				if (isRecurseEnabled()) {
					String newSubFolder = file; 
					if (subFolder != null) {
						newSubFolder = subFolder + "/" + file;
					}
					logger.debug("upload: recusing into directory " + newSubFolder + " ...");

					uploadFolder(newSubFolder);

					logger.debug("upload: recusing into directory " + newSubFolder + " ... DONE");
				}

				continue;
			}
			try {
				logger.debug("upload: uploading file " + lPath.getAbsolutePath() + " to " + remoteFilename + " ...");
				
				connector.uploadFile(lPath, remoteFilename, true, listener);

				logger.debug("upload: uploading file " + lPath.getAbsolutePath() + " to " + remoteFilename + " ... DONE");
			}
			catch (ConnectionException e) {
				// Listed before the general catch, so that connection failures keep their type.
				throw e;
			}
			catch (Exception e) {
				// other errors end the batch too, as an IOException
				throw new IOException("Upload of " + lPath.getAbsolutePath() + " failed: " + e.getMessage(), e);
			}
		}
	}

	private void checkBasepaths() {
		// no remote basepath set
		if (remoteBasepath == null) {
			// Both basepaths must be checked before checkLocalPath and getAbsolutePathFor, which
			// dereference them.
			throw new IllegalArgumentException("Remote basepath not set.");
		}

		// no local basepath set
		if (localBasepath == null) {
			throw new IllegalArgumentException("Local basepath not set.");
		}
	}

	/**
	 * Always ends with "/". Example: basepath "/up", subFolder "x" gives "/up/x/"; subFolder null
	 * gives "/up/".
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
	 * Builds the path only and creates nothing. Always ends with File.separator, e.g. "/src" and
	 * "x" give "/src/x/" on Unix.
	 */
	private File checkLocalPath(String subFolder) {
		String s = localBasepath;

		if (!s.endsWith(File.separator)) s = s + File.separator;

		if (subFolder != null) {
			s = s + subFolder;
		}
		if (!s.endsWith(File.separator)) s = s + File.separator;

		return new File(s);		
	}
}
