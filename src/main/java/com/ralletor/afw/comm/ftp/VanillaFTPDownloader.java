/*
 * Wraps one Apache Commons Net FTPClient session: the four-argument constructor connects and logs
 * in, and later calls download remote files into a local directory tree, read a remote file into a
 * String, delete remote files, and upload local files or string data, creating remote directories
 * on the way. The client and its remote working directory are shared state. Many operations first
 * change that directory, while uploadFile and the two-argument uploadData write into whatever
 * directory is current. Most public methods synchronize on the instance. Two methods run a whole
 * download or upload on a new thread and notify the optional listener when it ends.
 */
package com.ralletor.afw.comm.ftp;

import com.ralletor.afw.log.Logger;
import com.ralletor.util.lang.EncryptionException;
import com.ralletor.util.lang.StringEncryption;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

public class VanillaFTPDownloader {

	private Logger logger = Logger.getInstanceFor(this);
	
	/**
	 * Opened only by the four-argument constructor; its current remote working directory carries
	 * over from one call to the next.
	 */
	private FTPClient ftpClient;
	/**
	 * Root of the local tree: downloads are written beneath it and the background upload walks it.
	 * Remote directory names are appended to its path as plain strings, so they are expected to
	 * start with a separator, e.g. root "/tmp/dl" plus "/logs" gives "/tmp/dl/logs".
	 */
	private File localDirectory;
	/**
	 * Optional; while null, debug messages go only to the logger and the completion callbacks are
	 * skipped.
	 */
	private VanillaFTPDownloaderListener listener;

	public VanillaFTPDownloader(String projectorIP) throws VanillaFTPDownloaderException {
		this(projectorIP, null);
	}

	public VanillaFTPDownloader(String projectorIP, File downloadDirectory)	throws VanillaFTPDownloaderException {
		this(projectorIP, downloadDirectory, null, null);
	}

	public VanillaFTPDownloader(String projectorIP, String user, String password) throws VanillaFTPDownloaderException {
		this(projectorIP, null, user, password);
	}
	
	/**
	 * Connects and logs in before returning, so a constructed instance has a logged-in session; if
	 * connecting or logging in fails, the socket is closed and the error is wrapped in
	 * VanillaFTPDownloaderException.
	 */
	public VanillaFTPDownloader(String projectorIP, File downloadDirectory, String user, String password) throws VanillaFTPDownloaderException {
		if (projectorIP == null) {
			throw new IllegalArgumentException("The projectorIP should not be null");
		}
		if (downloadDirectory != null) {
			this.localDirectory = downloadDirectory;
		} else {
			String localPath = System.getProperty("user.dir");
			localDirectory = new File(localPath);
		}
		try {
			// Default credentials are used only when both user and password are null; passing just
			// one of them logs in with the other still null.
			if (user == null && password == null) {
				user = "root";
				StringEncryption encryption = new StringEncryption();
				password = encryption.decrypt("q9a+S1HC0j0=");
			}
			debug("Connecting to '" + projectorIP+"' for user '" + user + "'");
			ftpClient = new FTPClient();			
			ftpClient.connect(projectorIP);
			// login reports rejected credentials by returning false rather than throwing, so the
			// result has to be checked here.
			boolean isConnected = ftpClient.login(user, password);
			debug("Connected: " + isConnected);
			if (!isConnected) {
				// The control connection is already open after connect, so it is closed before the
				// exception leaves the constructor.
				disconnectQuietly();
				throw new VanillaFTPDownloaderException("Could not connect with user '" + user + "' to projector '" + projectorIP + "'.");
			}
		} catch (SocketException se) {
			disconnectQuietly();
			throw new VanillaFTPDownloaderException(se);
		} catch (EncryptionException e) {
			// Only decryption throws this, and it runs before connect, so there is no connection
			// to close.
			throw new VanillaFTPDownloaderException(e);
		} catch (IOException e) {
			disconnectQuietly();
			throw new VanillaFTPDownloaderException(e);
		}
	}

	public void setListener(VanillaFTPDownloaderListener listener) {
		this.listener = listener;
	}

	/**
	 * Static probe that opens and closes a control connection without logging in. It is
	 * synchronized on the class, so concurrent probes run one after another. A failure to connect
	 * or to disconnect comes back as VanillaFTPDownloaderException.
	 */
	public synchronized static void testConnection(String projectorIP, int timeout) throws VanillaFTPDownloaderException {
		FTPClient ftpClient = null;
		try {
			Logger logger = Logger.getInstanceFor(VanillaFTPDownloader.class);
			logger.debug("Testing connection to '" + projectorIP + "'");			
			ftpClient = new FTPClient();			
			// The default timeout has to be set before connect so that it applies to the socket
			// that connect opens.
			ftpClient.setDefaultTimeout(timeout);
			ftpClient.connect(projectorIP);
			ftpClient.disconnect();
		} catch (SocketException se) {
			throw new VanillaFTPDownloaderException(se);
		} catch (IOException e) {			
			throw new VanillaFTPDownloaderException(e);
		} finally {
			if (ftpClient != null) {
				try {
					ftpClient.disconnect();
					ftpClient = null;
				} catch (IOException e) {
					throw new VanillaFTPDownloaderException(e);
				}				
			}
		}
	}
	
	/**
	 * Depth-first mirror of a remote directory: each file is downloaded under localDirectory plus
	 * its remote path. When recursiveList is true, each subdirectory is entered with the path
	 * directoryName + "/" + name.
	 */
	public synchronized void downloadFiles(String directoryName, boolean recursiveList) throws VanillaFTPDownloaderException {
		debug("Directory: " + directoryName);
		try {
			ftpClient.changeWorkingDirectory(directoryName);
			// listFiles returns an array, so the recursive call, which changes the working
			// directory, does not disturb the loop over this directory's entries.
			for (FTPFile file : ftpClient.listFiles()) {
				// Skips empty names, ".", ".." and names containing a separator, which keeps
				// recursion from revisiting the same or parent directory and keeps a listed name
				// from adding path segments to the local file path.
				if (!isPlainName(file.getName())) {
					debug("skipping entry '" + file.getName() + "' in directory '" + directoryName + "'");
					continue;
				}
				if (file.isFile()) {
					downloadFile(directoryName, file);
				} else if (file.isDirectory() && recursiveList) {
					downloadFiles(directoryName + "/" + file.getName(), recursiveList);
				}
			}
		} catch (IOException e) {
			throw new VanillaFTPDownloaderException(e);
		}
	}
	
	/**
	 * Retrieve a file from remote server.
	 * <br>
	 * Be aware! The file content is also stored in memory!
	 * @param directoryName
	 * @param fileName
	 * @return the file contents.
	 * @throws VanillaFTPDownloaderException
	 */
	public synchronized String getFileContent(String directoryName, String fileName) throws VanillaFTPDownloaderException {
		debug("getting file content for file '" + fileName + "' in directory '" + directoryName+"'");
		// Stays null, and null is returned rather than an exception, when the directory cannot be
		// entered or no listed entry has exactly this name.
		String fileContents = null;
		try {
			if (ftpClient.changeWorkingDirectory(directoryName)) {
				for (FTPFile file : ftpClient.listFiles()) {
					if (file.getName().equals(fileName)) {
						fileContents = getFileContent(directoryName, file);
					}
				}
			} else {
				debug("directory '" + directoryName + "' not found");
			}
		} catch (IOException e) {
			throw new VanillaFTPDownloaderException(e);
		} catch (Exception e) {
			throw new VanillaFTPDownloaderException(e);
		}
		return fileContents;
	}
	
	/**
	 * Delete a file from remote server.
	 * @param directoryName
	 * @param fileName
	 * @throws VanillaFTPDownloaderException
	 */
	public synchronized boolean deleteFile(String directoryName, String fileName) throws VanillaFTPDownloaderException {
		// Returns false both when the directory cannot be entered and when the server refuses the
		// delete; only I/O failures throw.
		boolean isDeleted = false;
		try {
			if (ftpClient.changeWorkingDirectory(directoryName)) {
				isDeleted = ftpClient.deleteFile(fileName);
				if (isDeleted) {
					debug("file '" + fileName + "' is deleted.");
				} else {
					debug("file '" + fileName + "' is NOT deleted.");					
				}
			} else {
				debug("directory '" + directoryName + "' not found");
			}
		} catch (IOException e) {
			throw new VanillaFTPDownloaderException("Error while deleting file.",e);
		}
		return isDeleted;
	}
	
	/**
	 * Retrieve a file from remote server.
	 * <br>
	 * Be aware! The file content is also stored in memory!
	 * @param directoryName
	 * @param file
	 * @return the file contents.
	 * @throws VanillaFTPDownloaderException
	 */
	private String getFileContent(String directoryName, FTPFile file) throws VanillaFTPDownloaderException {
		debug("getting file content for FTPFile '" + file.getName() + "' in directory '" + directoryName+"'");
		String fileContent = null;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			// ASCII type lets the transfer convert line endings. Passive mode is set before every
			// transfer in this class so that the client opens the data connection.
			ftpClient.setFileType(FTP.ASCII_FILE_TYPE);
			ftpClient.enterLocalPassiveMode();
			File localFile = new File(localDirectory.getPath() + directoryName + File.separator + file.getName());
			debug("downloading [" + localFile.getPath() + "]");
			if (!ftpClient.retrieveFile(directoryName + "/" + file.getName(), os)) {
				throw new VanillaFTPDownloaderException("Could not retrieve file '" + file.getName() + "' in directory '" + directoryName + "'.");
			}
			// Decodes the received bytes with the platform default charset.
			fileContent = os.toString();
		} catch (IOException e) {
			throw new VanillaFTPDownloaderException(e);
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (Exception e) {
				debug("Error while closing");
				throw new VanillaFTPDownloaderException(e);
			}
		}
		return fileContent;
	}
	
	/**
	 * Keeps the remote directory structure under localDirectory and keeps the remote file name
	 * locally.
	 */
	public void downloadFile(String directoryName, String fileName) throws VanillaFTPDownloaderException {
		downloadFile(directoryName, fileName, true);
	}

	public void downloadFile(String directoryName, String fileName, boolean appendRemoteDirectoryName) throws VanillaFTPDownloaderException {
		downloadFile(directoryName, fileName, appendRemoteDirectoryName, fileName);
	}
	
	/**
	 * Builds the FTPFile by hand instead of listing the directory, so a missing remote file shows
	 * up only when retrieveFile fails.
	 */
	public synchronized void downloadFile(String directoryName, String fileName, boolean appendRemoteDirectoryName, String localFileName) throws VanillaFTPDownloaderException {
		debug("getting file: '" + fileName + "' in directory '" + directoryName+"'");
		try {
			ftpClient.changeWorkingDirectory(directoryName);
			FTPFile file = new FTPFile();
			file.setName(fileName);
			file.setType(FTPFile.FILE_TYPE);
			downloadFile(directoryName, file, appendRemoteDirectoryName, localFileName);
		} catch (IOException e) {
			throw new VanillaFTPDownloaderException(e);
		}
	}

	/**
	 * Used by downloadFiles; it always mirrors the remote directory path locally.
	 */
	private void downloadFile(String directoryName, FTPFile fileToDownload) throws VanillaFTPDownloaderException {
		downloadFile(directoryName, fileToDownload, true, fileToDownload.getName());
	}
	
	/**
	 * Example: with localDirectory "/tmp/dl", directoryName "/logs" and localFileName "a.txt", the
	 * target is "/tmp/dl/logs/a.txt" when appendRemoteDirectoryName is true and "/tmp/dl/a.txt"
	 * when it is false. The remote path is always directoryName + "/" + the remote name.
	 */
	private void downloadFile(String directoryName, FTPFile fileToDownload, boolean appendRemoteDirectoryName, String localFileName) throws VanillaFTPDownloaderException {
		FileOutputStream os = null;
		try {
			// Binary type copies the bytes unchanged, unlike the ASCII mode used by
			// getFileContent.
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			ftpClient.enterLocalPassiveMode();
			File localDir = null;
			if (appendRemoteDirectoryName) {
				localDir = new File(localDirectory.getPath() + directoryName);
			} else {
				localDir = new File(localDirectory.getPath());
			}
			// The result of mkdirs is not used; existence is tested again instead, and if the
			// directory still does not exist, nothing is downloaded and no exception is thrown.
			if (!localDir.exists()) {
				localDir.mkdirs();
			}
			if (localDir.exists()) {
				File tmpLocalFile; 
				if (appendRemoteDirectoryName) {
					tmpLocalFile = new File(localDirectory.getPath() + directoryName + File.separator + localFileName);
				} else {
					tmpLocalFile = new File(localDirectory.getPath() + File.separator + localFileName);					
				}
				debug("downloading to [" + tmpLocalFile.getPath() + "]");
				// Creates the local file, or truncates it if it already exists.
				os = new FileOutputStream(tmpLocalFile);
				if (!ftpClient.retrieveFile(directoryName + "/" + fileToDownload.getName(), os)) {
					// The stream is closed and nulled first, so the partly written file can be
					// deleted and the finally block does not close it a second time.
					os.close();
					os = null;
					tmpLocalFile.delete();
					throw new VanillaFTPDownloaderException("Could not retrieve file '" + fileToDownload.getName() + "' in directory '" + directoryName + "'.");
				}
			}
		} catch (FileNotFoundException e) {
			throw new VanillaFTPDownloaderException(e);
		} catch (IOException e) {
			throw new VanillaFTPDownloaderException(e);
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (Exception e) {
				// A failed close is only logged, so it does not replace the outcome of the
				// transfer.
				debug("Error while closing");				
			}
		}
	}

	/**
	 * Recursively uploads the local directory named by directoryName. baseDir stays fixed through
	 * the recursion so that uploadFile can strip its path to get the remote path. A missing path,
	 * or one that is not a directory, uploads nothing.
	 */
	private synchronized void uploadFiles(File baseDir, String directoryName, boolean recursiveList) throws VanillaFTPDownloaderException {
		debug("Starting upload from '" + baseDir.getPath() + "'");
		File directory = new File(directoryName);
		if (directory.exists() && directory.isDirectory()) {
			for (File file : directory.listFiles()) {
				if (file.isFile()) {
					uploadFile(baseDir, directoryName, file);
				} else if (file.isDirectory() && recursiveList) {
					uploadFiles(baseDir, directoryName + "/" + file.getName(),
							recursiveList);
				}
			}
		}
	}

	/**
	 * Walks the path one component at a time, always from the server root: "a/b" and "/a/b" both
	 * try "/a" and then "/a/b", creating with MKD each one that cannot be entered. Empty tokens
	 * are dropped, so "/" or "" changes and creates nothing. The working directory is left at the
	 * last component that was entered.
	 */
	private void checkAndPossiblyCreateDirectory(String path) throws VanillaFTPDownloaderException {
		if (path == null) {
			throw new IllegalArgumentException("The path should not be null.");
		}
		StringBuffer tmp = new StringBuffer();

		StringTokenizer tokens = new StringTokenizer(path, "/");
		try {
			while (tokens.hasMoreElements()) {
				tmp.append("/");
				tmp.append(tokens.nextToken());
				if (!ftpClient.changeWorkingDirectory(tmp.toString())) {
					debug("creating directory '" + tmp.toString() + "'");
					ftpClient.mkd(tmp.toString());
				}
			}
		} catch (IOException e) {
			throw new VanillaFTPDownloaderException(e);
		}
	}

	private synchronized void uploadFile(File baseDir, String directoryName, File fileToUpload) throws VanillaFTPDownloaderException {

		// The remote path is directoryName with baseDir's path cut off the front, e.g. base
		// "/home/u/up" and directory "/home/u/up/img" give "/img"; the top directory itself gives
		// "", which becomes "/".
		String path = directoryName.substring(baseDir.getPath().length(), directoryName.length());
		if (path.length() == 0) {
			path = "/";
		}
		debug("uploading to path [" + path + "] file [" + fileToUpload.getName() + "]");
		InputStream is = null;
		OutputStream os = null;
		// Set once storeFileStream has opened a transfer. After that, completePendingCommand must
		// read the server's final reply before the client can send another command.
		boolean bCompletePending = false;
		checkAndPossiblyCreateDirectory(path);

		try {
			boolean isOK = ftpClient.changeWorkingDirectory(path);
			if (isOK) {
				os = ftpClient.storeFileStream(fileToUpload.getName());
				if (os == null) {
					throw new VanillaFTPDownloaderException("An error occurred copying the file '" + fileToUpload.getName() + "' to the FTP serever. Make sure you have permission to put the file on the server.");
				}
				bCompletePending = true;
				is = new FileInputStream(fileToUpload);
				int bytesRead = 0;
				// Copies the file in 8 KiB chunks; read returns -1 at end of file.
				byte[] buf = new byte[1024 * 8];
				bytesRead = is.read(buf);
				while (bytesRead != -1) {
					bCompletePending = true;
					os.write(buf, 0, bytesRead);
					bytesRead = is.read(buf);
				}
			} else {
				throw new VanillaFTPDownloaderException("Could not change to directory '" + path + "'.");
			}
		} catch (FileNotFoundException e) {
			throw new VanillaFTPDownloaderException(e);
		} catch (IOException e) {
			throw new VanillaFTPDownloaderException(e);
		} finally {
			try {
				// The order matters: close the input, then close the output, which ends the data
				// connection, and only then call completePendingCommand, which would otherwise
				// wait for a transfer that has not ended.
				if (is != null) {
					is.close();
					is = null;
				}
				if (os != null) {
					os.close();
					os = null;
				}
				if (bCompletePending) {
					ftpClient.completePendingCommand();
				}
			} catch (IOException e) {
				throw new VanillaFTPDownloaderException(e);
			}
		}
	}

	/**
	 * Creates any missing components first, so it returns false only if entering the full path
	 * still fails afterwards.
	 */
	public synchronized boolean changeWorkingDirectory(String directoryToSelect) throws VanillaFTPDownloaderException {
		if (directoryToSelect == null) {
			throw new IllegalArgumentException("The directory should not be null.");
		}
		checkAndPossiblyCreateDirectory(directoryToSelect);
		boolean changed = false;
		try {
			changed = ftpClient.changeWorkingDirectory(directoryToSelect);
		} catch (IOException e) {
			throw new VanillaFTPDownloaderException(e);
		}
		return changed;
	}
	
	/**
	 * Stores the file under its local name in the current remote working directory.
	 */
	public synchronized void uploadFile(File fileToUpload) throws VanillaFTPDownloaderException {
		uploadFile(fileToUpload, fileToUpload.getName());
	}
	
	public synchronized void uploadFile(File fileToUpload, String fileName) throws VanillaFTPDownloaderException {
		if (fileToUpload == null) {
			throw new IllegalStateException("The file should not be null");
		}
		if (fileName == null) {
			throw new IllegalStateException("The file name should not be null");
		}
		debug("Uploading file [" + fileName + "]");
		InputStream is = null;
		OutputStream os = null;
		boolean bCompletePending = false;
		try {
			// storeFileStream returns null when the server refuses to open the transfer.
			os = ftpClient.storeFileStream(fileName);
			if (os == null) {
				throw new VanillaFTPDownloaderException("An error occurred copying the file '" + fileName + "' to the FTP serever. Make sure you have permission to put the file on the server.");
			}
			bCompletePending = true;
			is = new FileInputStream(fileToUpload);
			int bytesRead = 0;
			byte[] buf = new byte[1024 * 8];
			bytesRead = is.read(buf);
			while (bytesRead != -1) {
				bCompletePending = true;
				os.write(buf, 0, bytesRead);
				bytesRead = is.read(buf);
			}
		} catch (FileNotFoundException e) {
			throw new VanillaFTPDownloaderException(e);
		} catch (IOException e) {
			throw new VanillaFTPDownloaderException(e);
		} finally {
			try {
				if (is != null) {
					is.close();
					is = null;
				}
				if (os != null) {
					os.close();
					os = null;
				}
				if (bCompletePending) {
					ftpClient.completePendingCommand();
				}
			} catch (IOException e) {
				throw new VanillaFTPDownloaderException(e);
			}
		}
	}

	
	/**
	 * Writes into the current remote working directory. The string is encoded with the platform
	 * default charset and written in a single call.
	 */
	public synchronized void uploadData(String dataToUpload, String fileName) throws VanillaFTPDownloaderException {
		if (dataToUpload == null) {
			throw new IllegalStateException("The data should not be null");
		}
		if (fileName == null) {
			throw new IllegalStateException("The file name should not be null");
		}
		debug("Uploading data to file [" + fileName + "]");
		OutputStream os = null;
		try {
			os = ftpClient.storeFileStream(fileName);
			if (os == null) {
				throw new VanillaFTPDownloaderException("An error occurred copying the data to file '" + fileName + "' on the FTP serever. Make sure you have permission to put the file on the server.");
			}
			os.write(dataToUpload.getBytes());
		} catch (FileNotFoundException e) {
			throw new VanillaFTPDownloaderException(e);
		} catch (IOException e) {
			throw new VanillaFTPDownloaderException(e);
		} finally {
			try {
				if (os != null) {
					os.close();
					os = null;
					// Runs only after the data stream is closed, and only if a transfer was
					// opened.
					ftpClient.completePendingCommand();
				}
			} catch (IOException e) {
				throw new VanillaFTPDownloaderException(e);
			}
		}
	}	

	/**
	 * Creates and enters path, then delegates, so afterwards the remote working directory remains
	 * at path.
	 */
	public synchronized void uploadData(String dataToUpload, String path, String fileName) throws VanillaFTPDownloaderException {
		if (dataToUpload == null) {
			throw new IllegalStateException("The data should not be null");
		}
		if (path == null) {
			throw new IllegalStateException("The path should not be null");
		}
		if (fileName == null) {
			throw new IllegalStateException("The file name should not be null");
		}
		checkAndPossiblyCreateDirectory(path);
		boolean isOK;
		try {
			isOK = ftpClient.changeWorkingDirectory(path);
			if (isOK) {
				debug("Uploading data to path [" + path + "] file [" + fileName + "]");
				uploadData(dataToUpload, fileName);
			} else {
				throw new VanillaFTPDownloaderException("Could not change to directory '" + path + "'.");
			}
		} catch (IOException e) {
			throw new VanillaFTPDownloaderException(e);
		}
	}
	
	/**
	 * Reports close failures as exceptions. Only the constructor connects, so this instance cannot
	 * be used for transfers after this call.
	 */
	public void disconnect() throws VanillaFTPDownloaderException {
		if (ftpClient != null) {
			try {
				ftpClient.disconnect();
			} catch (IOException e) {
				throw new VanillaFTPDownloaderException(e);
			}			
		}
	}
	
	/**
	 * Examples: "a.txt" and "..." pass; "", ".", "..", "a/b" and "a\\b" fail. The
	 * File.separatorChar test also rejects the local separator, whatever it is.
	 */
	private static boolean isPlainName(String name) {
		return name != null && name.length() > 0 && !name.equals(".") && !name.equals("..")
				&& name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf(File.separatorChar) < 0;
	}

	/**
	 * Used on the constructor's error paths; a failed close is only logged, so the original error
	 * is the one that gets thrown.
	 */
	private void disconnectQuietly() {
		try {
			if (ftpClient != null && ftpClient.isConnected()) {
				ftpClient.disconnect();
			}
		} catch (IOException e) {
			debug("Error while disconnecting");
		}
	}

	/**
	 * Runs on whichever thread calls it, including the background threads, so debugTracer may be
	 * called off the caller's thread.
	 */
	private void debug(String message) {
		logger.debug(message);
		if (listener != null) {
			listener.debugTracer(message);
		}
	}

	/**
	 * Returns at once. A new thread downloads each listed directory recursively, in list order.
	 * The first failure stops the remaining directories and is logged rather than thrown.
	 * downloadComplete fires from finally, on success and on failure alike.
	 */
	public void downloadFiles(final List<String> directoriesToDownload) {
		Runnable downloadThread = new Runnable() {
			public void run() {
				try {
					for (String directoryToDownload : directoriesToDownload) {
						downloadFiles(directoryToDownload, true);
					}
					debug("Finished downloading.");					
				} catch (VanillaFTPDownloaderException e) {
					debug("Error while downloading..." + e.getMessage());
					logger.error("Error while downloading.", e);
				} finally {
					if (listener != null) {
						listener.downloadComplete();
					}
				}
			}
		};
		new Thread(downloadThread).start();
	}
	
	/**
	 * Holds the lock only while starting the thread, and each upload call on that thread takes it
	 * again. The thread mirrors localDirectory to paths relative to the server root, and
	 * uploadComplete fires from finally whether or not the upload succeeded.
	 */
	public synchronized void uploadFiles() throws VanillaFTPDownloaderException {
		Runnable downloadThread = new Runnable() {
			public void run() {
				try {
					uploadFiles(localDirectory, localDirectory.getPath(), true);
					debug("Finished uploading.");					
				} catch (VanillaFTPDownloaderException e) {
					debug("Error while uploading..." + e.getMessage());
					logger.error("Error while uploading.", e);
				} finally {
					if (listener != null) {
						listener.uploadComplete();
					}
				}
			}
		};
		new Thread(downloadThread).start();
	}
}
