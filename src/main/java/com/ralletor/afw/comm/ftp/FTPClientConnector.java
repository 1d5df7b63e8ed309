package com.ralletor.afw.comm.ftp;

import com.ralletor.afw.comm.CommunicationData;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.comm.Connector;
import com.ralletor.afw.util.TimeCheck;
import com.ralletor.util.io.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * FTP client connector based on commons.net FTP client implementation.
 * This connector handles the FTP protocol over the network, according to the <b>File Transfer Protocol Specification RFC959</b>.
 * <p>
 * The main function of this connector is to allow files to be downloaded or uploaded to a remote server.
 * Files can be transferred in either ASCII or Binary mode.
 * <ul>
 * <li>If transferred in ASCII mode, the contents of the file will be treated as text,
 * and data will be translated locally from and into the host's character set to comply with the FTP standard.
 * <li>If transferred in Binary mode, the contents of the file will be read and written without any translation
 * and can correspond to any binary file format.
 * </ul>
 * <p>
 * A typical connection to a remote server may look like:
 * 
 * <pre>
 * // create the connector
 * FTPClientConnector connector = new FTPClientConnector(true);
 * try {
 *      // connect to remote ftp server (with a valid account)
 *      connector.connect(ftpServerAddress, ftpServerPort, MYACCOUNT, MYPASSWORD);
 * 		// if connection is successful, send a NOOP command
 *      connector.sendNoOp();
 *      // list content files of folder on server
 *      List&lt;FTPRemoteFile&gt; files = connector.ls(ftpWorkingFolder);
 * 		... etc ....
 *      // disconnect from ftp server
 *      connector.disconnect();
 * }
 *      catch(ConnectionException e)
 *      {
 *      // connection error
 *      ...
 *      }
 *      catch(IOException ex)
 *      {
 *      ...
 *      }
 * }
 * </pre>
 * 
 * 
 * 
 */
public class FTPClientConnector extends Connector
{
    /**
     * This formatter is shared by all instances. convertFTPFile uses it to render remote
     * timestamps in the default locale's short date and time style.
     */
    private static DateFormat formatter = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.SHORT);
	
	/**
	 * 32 * 1024 = 32768 bytes per read and write during uploads. Downloads use a buffer of the
	 * same size.
	 */
	private static final int FTP_STORE_BUFFER_SIZE = 32 * 1024;

    /** Unique identifier for the FTPConnector */
    public static final String ID = "FTPConnector";

    /** Default timeout: 60 s */
    private static final int DEFAULT_TIMEOUT = 60000;

    /** Default keep-alive timeout (in seconds) */
    private static final int DEFAULT_KEEP_ALIVE_TIMEOUT_SECONDS = 60;

    /** Timeout */
    private long timeout = 0;

    /** FTP client */
    private FTPClient ftpClient;

    /** Remember last used address */
    private String ftpAddress = null;

    /** Remember last used port */
    private int ftpPort = -1;

    /** Account of last open connection */
    private String ftpAccount;

    /** Password of last open connection */
    private String ftpPassword;

    /** The FTP keep alive thread */
    private FTPKeepAliveThread kaThread;
    
    /** Whether keep alive thread should be lauched on connect. */ 
    private boolean launchKeepAliveOnConnect;

    /**
     * The single FTPClient created here is reused for every connect and disconnect cycle, and it
     * is the object locked by the synchronized blocks. With launchKeepAliveOnConnect true, each
     * successful connect starts the keep-alive thread.
     */
    public FTPClientConnector(boolean launchKeepAliveOnConnect)
    {
        ftpClient = new FTPClient();
        this.launchKeepAliveOnConnect = launchKeepAliveOnConnect;
    }

    /**
     * Connect to a server given a connection string which is expected to be in the following format:
     * 
     * <pre>
     * [account[:password]@]address:port
     * </pre>
     * 
     */
    @Override
    public void connect(String connectionString) throws ConnectionException
    {
        // This parses "[account[:password]@]address:port". For example, "user:pw@host:2121" gives
        // account "user", password "pw", address "host" and port 2121.
        if (isConnected()) throw new ConnectionException("Already connected");
        // Zero means unset, and the first string-based connect fills in 60 000 ms.
        // connect(address, ...) only logs the value.
        if (timeout == 0) timeout = DEFAULT_TIMEOUT;
        String accountName = null;
        String accountPwd = null;
        String serverAddress = null;
        int serverPort = -1;
        String cs = connectionString;
        // Only the first "@" splits off the account part, and it must not be the first character
        // (pos > 0).
        int pos = cs.indexOf("@");
        if (pos > 0)
        {
            String accountPart = cs.substring(0, pos);
            cs = cs.substring(pos + 1);
            // Only the first ":" separates name and password, so "u:a:b" gives password "a:b".
            // Without ":" the whole part is the account name and the password stays null.
            pos = accountPart.indexOf(":");
            if (pos > 0)
            {
                accountName = accountPart.substring(0, pos);
                accountPwd = accountPart.substring(pos + 1);
            }
            else accountName = accountPart;
        }
        // Everything after the first ":" must parse as an int, or a ConnectionException reports
        // the bad text. Without a colon the port is 21, the standard FTP control port.
        pos = cs.indexOf(":");
        if (pos > 0)
        {
            serverAddress = cs.substring(0, pos);
            cs = cs.substring(pos + 1);
            try
            {
                serverPort = Integer.parseInt(cs);
            }
            catch (NumberFormatException e)
            {
                throw new ConnectionException("Server port is not a valid number (" + cs + ")");
            }
        }
        else
        {
            serverAddress = cs;
            serverPort = 21;
        }
        connect(serverAddress, serverPort, accountName, accountPwd);
    }

    @Override
    public void disconnect() throws ConnectionException
    {
        if (ftpClient != null && ftpClient.isConnected())
        {
            // The keep-alive thread, which sends periodic NOOPs, is stopped before logout so that
            // it no longer runs for this session.
            stopKeepAliveThread();
            synchronized (ftpClient)
            {
                try
                {
                    getLogger().debug("FTP connection with " + getRemoteAddress() + " closed.");
                    try
                    {
                        ftpClient.logout();
                    }
                    finally
                    {
                        ftpClient.disconnect();
                    }
                }
                catch (IOException e)
                {
                    // If logout or disconnect fails, the exception leaves before the state below
                    // is reset. The connected flag and the remembered connection data then stay as
                    // they were.
                    throw new ConnectionException(e.getMessage());
                }
            }
        }
        // This is also reached when the client was not connected. It clears the data reconnect()
        // relies on, so reconnect() afterwards fails with "No previous connection".
        setConnected(false);
        ftpAddress = null;
        ftpPort = -1;
        ftpAccount = null;
        ftpPassword = null;
    }

    @Override
    public boolean isConnected()
    {
        // This reports the socket state of the FTP client, not the flag set with setConnected.
        return ftpClient.isConnected();
    }

	@Override
	public String getID()
	{
		return ID;
	}

    @Override
    public CommunicationData receive() throws ConnectionException
    {
        // This connector only transfers files, so the message-based send and receive of Connector
        // always fail.
        throw new ConnectionException("receive() is not available on an FTP connection.");
    }

    @Override
    public void send(CommunicationData data) throws ConnectionException
    {
        throw new ConnectionException("send() is not available on an FTP connection.");
    }

    /**
     * Connect to the given server (address:port) using provided credentials.
     * 
     * @param address
     *            the FTP server address
     * @param port
     *            the FTP server port number
     * @param username
     *            the account username (use null to login anonymously)
     * @param pwd
     *            the account password (use null to login anonymously)
     * @throws ConnectionException
     *             if the connection cannot be established
     */
    public synchronized void connect(String address, int port, String username, String pwd) throws ConnectionException
    {
        // The string form of connect ends here too, so both forms refuse to open a second session
        // while one exists.
        if (isConnected()) throw new ConnectionException("Already connected");
        getLogger().debug("FTP server : " + address + ":" + port);
        getLogger().debug("Account: " + username + ", password = [************] :-)");
        getLogger().debug("Timeout: " + timeout + " ms");
        try
        {
            getLogger().debug("Establishing connection with " + address + " ...");
            ftpClient.connect(address, port);
            // The greeting must be a positive completion (2xx). Otherwise the socket is closed,
            // ignoring errors, and the connection is reported as refused.
            int reply = ftpClient.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply))
            {
                getLogger().debug("Establishing connection ... FAILED (reply: " + reply + ")");
                try
                {
                    ftpClient.disconnect();
                }
                catch (Exception ex)
                {
                }
                throw new ConnectionException("Connection was refused.");
            }
            getLogger().debug("Establishing connection with " + address + " ... OK (reply: " + reply + ")");
        }
        catch (UnknownHostException e)
        {
            throw new ConnectionException("Unknown host.");
        }
        catch (IOException e)
        {
            throw new ConnectionException("Socket IO error", e);
        }
        // With a null username no login command is sent, and the session is marked connected
        // directly.
        if (username != null)
        {
            try
            {
                if (ftpClient.login(username, pwd))
                {
                    getLogger().debug("Logged in as " + username);
                    setConnected(true);
                }
                else
                {
                    // A rejected login is turned into an IOException so that it ends in the same
                    // "Login failed" ConnectionException as a network error.
                    throw new IOException("Login failed.");
                }
            }
            catch (IOException e)
            {
                try
                {
                    ftpClient.disconnect();
                }
                catch (Exception ex)
                {
                }
                throw new ConnectionException("Login failed: " + e.getMessage(), e);
            }
        }
        else
        {
            getLogger().info("Logged in anonymously");
            setConnected(true);
        }
        // Only a completed login, or a session without a username, stores the data reused by
        // reconnect() and starts the keep-alive thread, here with a 60 s interval.
        if (isConnected())
        {
            // Remember connection data
            ftpAccount = username;
            ftpPassword = pwd;
            ftpAddress = address;
            ftpPort = port;

            if (launchKeepAliveOnConnect)
            {
	            // Launch keep alive thread
	            startKeepAliveThread(DEFAULT_KEEP_ALIVE_TIMEOUT_SECONDS);
            }
        }
    }

    /**
     * Reconnect to the FTP server with the data used in the last connection.
     * 
     * @throws ConnectionException
     *             is reconnection is not possible
     */
    public synchronized void reconnect() throws ConnectionException
    {
        // After disconnect() ftpAddress is null, so a session closed on purpose is not reopened
        // here.
        if (ftpAddress == null || ftpPort == 0) throw new ConnectionException("No previous connection");
        // A session that still answers NOOP is kept as is.
        if (checkConnection()) return;
        try
        {
            getLogger().info("Reconnecting to " + ftpAddress + " ...");
            connect(ftpAddress, ftpPort, ftpAccount, ftpPassword);
            getLogger().info("Reconnecting to " + ftpAddress + " ... done");
        }
        catch (ConnectionException e)
        {
            // A failed reconnect is only logged. Callers find out through isConnected() or
            // checkConnection().
            getLogger().error("Reconnecting to " + ftpAddress + " ... ERROR", e);
        }
    }

    /**
     * Verify if the connection to the server is ok by sending a NOOP command (=no operation).
     * 
     * @return <code>true</code> if the connection is ok, <code>false</code> if not
     */
    public boolean checkConnection()
    {
        try
        {
            // This calls the non-reconnecting variant, so this path never reconnects and never
            // throws.
            return checkConnection(false);
        }
        catch (ConnectionException e)
        {
        }
        return false;
    }

    /**
     * Verify if the connection is ok by sending a NOOP command (=no operation).
     * 
     * @param reconnect
     *            if <code>true</code>, the connection will be restarted if necessary
     * @return <code>true</code> if the connection is ok, <code>false</code> if not
     * @throws ConnectionException
     */
    public boolean checkConnection(boolean reconnect) throws ConnectionException
    {
        if (isConnected())
        {
            try
            {
                synchronized (ftpClient)
                {
                    // A negative NOOP reply returns false here without closing the session. Only
                    // an exception tears the session down.
                    return ftpClient.sendNoOp();
                }
            }
            catch (FTPConnectionClosedException e)
            {
                // The server closed the connection: the keep-alive thread is stopped and the
                // socket is closed, ignoring errors, so the connector reports itself disconnected.
                // The IOException branch below does the same.
                stopKeepAliveThread();
                try
                {
                    getLogger().debug("FTP connection with " + getRemoteAddress() + " closed (by server).");
                    ftpClient.disconnect();
                }
                catch (IOException ex)
                {
                }
                setConnected(false);
            }
            catch (IOException e)
            {
                stopKeepAliveThread();
                try
                {
                    getLogger().debug("FTP connection with " + getRemoteAddress() + " NOOP failed.");
                    ftpClient.disconnect();
                }
                catch (IOException ex)
                {
                }
                setConnected(false);
            }
            // Reconnect happens only after a failure above, and only when asked. reconnect() logs
            // rather than throws on failure, so the return value carries the outcome.
            if (!isConnected() && reconnect) reconnect();
        }
        return isConnected();
    }

    @Override
    public String getConnectionID()
    {
        InetAddress remoteAddress = getRemoteAddress();
        // Without a connection the ID is null.
        if (remoteAddress != null) return remoteAddress.toString();
        return null;
    }

    /**
     * Returns the remote server address
     * 
     * @return the {@link InetAddress} of the currently configured remote server.
     */
    public InetAddress getRemoteAddress()
    {
        synchronized (ftpClient)
        {
            // Without a connection the address is null.
            if (ftpClient.isConnected()) return ftpClient.getRemoteAddress();
            return null;
        }
    }

    /**
     * Download a file from the FTP server (in binary mode).
     * 
     * @param remoteFilename
     *            the remote filename (on the server)
     * @param localFile
     *            the name of the local file to create (overwrite existing one)
     * @throws ConnectionException
     *             if no connection
     * @throws IOException
     *             if the connection goes invalid
     * @throws FileNotFoundException
     *             if remote file does not exist
     */
    public File downloadBinaryFile(String remoteFilename, File localFile) throws ConnectionException, IOException
    {
        return downloadFile(remoteFilename, localFile, true, null);
    }

    /**
     * Download a file from the FTP server (in ASCII mode).
     * 
     * @param remoteFilename
     *            the remote filename (on the server)
     * @param localFile
     *            the name of the local file to create (overwrite existing one)
     * @throws ConnectionException
     *             if no connection
     * @throws IOException
     *             if the connection goes invalid
     * @throws FileNotFoundException
     *             if remote file does not exist
     */
    public File downloadASCIIFile(String remoteFilename, File localFile) throws ConnectionException, IOException
    {
        return downloadFile(remoteFilename, localFile, false, null);
    }

    /**
     * Download a file from the FTP server and monitor the download progress with the optional <b>listener</b>.
     * 
     * @param remoteFilename
     *            the remote filename (on the server)
     * @param localFile
     *            the name of the local file to create (overwrite existing one)
     * @param binary
     *            if true, the file is downloaded in binary mode
     * @param listener
     *            an optional listener which will be notified about the download progress
     * @throws ConnectionException
     *             if no connection
     * @throws IOException
     *             if the connection goes invalid
     * @throws FileNotFoundException
     *             if remote file does not exist
     */
    public File downloadFile(String remoteFilename, File localFile, boolean binary, FileTransferListener listener)
            throws ConnectionException, IOException, FileNotFoundException
    {
        if (!isConnected()) throw new ConnectionException("No connection");
        // This check runs before any command is sent.
        if (localFile.isDirectory()) throw new IOException("Local file cannot be a folder.");

        InputStream is = null;
        FileOutputStream os = null;
        synchronized (ftpClient)
        {
            try
            {
                if (binary) ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
                else ftpClient.setFileType(FTP.ASCII_FILE_TYPE);
                long size = getFileSize(remoteFilename);
                // getFileSize above goes through getFile, which switches the client to active mode
                // for its listing. Passive mode must be re-entered after it and before
                // retrieveFileStream, or the transfer would run in active mode.
                ftpClient.enterLocalPassiveMode();
                is = ftpClient.retrieveFileStream(remoteFilename);
                // A null stream means the server did not accept the RETR, and its reply text goes
                // into the message.
                if (is == null) throw new FileNotFoundException("Cannot read file '" + remoteFilename + "': " + ftpClient.getReplyString()
                        + ")");
                // The local file is opened (and truncated) only after the remote stream has been
                // obtained. A missing remote file therefore leaves an existing local file
                // untouched.
                os = new FileOutputStream(localFile);
                // size is -1 when getFile found no matching entry, and the listener receives that
                // value as the total.
                if (listener != null) listener.fileTransferStarted(remoteFilename, size);
                byte[] buff = new byte[32768];
                int cnt = 0;
                long total = 0;
                while (cnt != -1)
                {
                    cnt = is.read(buff);
                    total += cnt;
                    if (cnt != -1)
                    {
                        os.write(buff, 0, cnt);
                        // Progress reports the running byte count against size, which is -1 when
                        // the listing found no file.
                        if (listener != null) listener.fileTransferProgress(remoteFilename, total, size);
                    }
                }
                // completePendingCommand reads the server's final reply for the transfer. Without
                // it that reply stays unread on the control connection, and a later command can
                // receive it in place of its own reply. When this is switched off with
                // setWaitForCompleteCommand(false), a failed transfer is not detected here.
                if (shouldWaitForCompleteCommand) {
                	if (! ftpClient.completePendingCommand()) throw new IOException("Transfer failed (pending commmands not completed");
                }
                if (listener != null) listener.fileTransferDone(remoteFilename, null);
                return localFile;
            }
            catch (IOException e)
            {
                // The listener is told about every IOException, including a failed completion,
                // before the exception is rethrown.
                if (listener != null) listener.fileTransferDone(remoteFilename, e);
                throw e;
            }
            finally
            {
                try
                {
                    // The output is closed before the input. Close errors are ignored so they
                    // cannot replace the result or the original exception.
                    if (os != null) os.close();
                    if (is != null) is.close();
                }
                catch (Exception e)
                {
                }
            }
        }
    }
    

    /**
     * The default is true, so downloads wait for the server's final reply.
     */
    private boolean shouldWaitForCompleteCommand = true;
    /**
     * Used to set whether we have to wait during download for the pending file commands be completed.
     * @param shouldWait
     */
    public void setWaitForCompleteCommand(boolean shouldWait)
    {
        shouldWaitForCompleteCommand = shouldWait;
    }
    
    
    
    

    /**
     * Download a remote file to a unique (new) local file.
     * The file is saved in the system temporary folder. The caller may delete the local file after use.
     * 
     * @param remoteFilename
     *            the remote filename (on the server)
     * @param binary
     *            if true, the file is downloaded in binary mode
     * @return the local file which has been downloaded
     * @throws ConnectionException
     *             if no connection
     * @throws IOException
     *             if the connection goes invalid
     * @throws FileNotFoundException
     *             if remote file does not exist
     */
    public File downloadFileAsUnique(String remoteFilename, boolean binary) throws ConnectionException, IOException
    {
        // The connection is checked before the temporary file is created.
        if (!isConnected()) throw new ConnectionException("No connection");
        File tempFolder = FileUtils.checkTempFolder();
        // The name is "ftp_", a unique part and ".tmp", in the system temporary folder. The caller
        // owns the file and deletes it.
        File tmpLocalFile = FileUtils.createUniqueFile("ftp_", ".tmp", tempFolder.getAbsolutePath());
        return downloadFile(remoteFilename, tmpLocalFile, binary, null);
    }

    /**
     * Download a remote text file to a String (always in ASCII mode).
     * 
     * @param remoteFilename
     *            the remote filename (on the server)
     * @return the file as a text String
     * @throws ConnectionException
     *             if no connection
     * @throws IOException
     *             if the connection goes invalid or if remote file cannot be read
     */
    public String downloadTextFile(String remoteFilename) throws ConnectionException, IOException
    {
        if (!isConnected()) throw new ConnectionException("No connection");
        InputStream is = null;
        InputStreamReader reader = null;
        synchronized (ftpClient)
        {
            // The transfer is always ASCII, and InputStreamReader decodes the bytes with the
            // platform default charset.
            ftpClient.setFileType(FTP.ASCII_FILE_TYPE);
            ftpClient.enterLocalPassiveMode();
            try
            {
                is = ftpClient.retrieveFileStream(remoteFilename);
                if (is == null) throw new IOException("Cannot read file '" + remoteFilename + "': " + ftpClient.getReplyString()
                        + ")");
                reader = new InputStreamReader(is);
                StringBuilder sb = new StringBuilder();
                char[] buff = new char[512];
                int cnt = 0;
                while (cnt != -1)
                {
                    cnt = reader.read(buff);
                    if (cnt != -1) sb.append(buff, 0, cnt);
                }
                // Unlike downloadFile, this always awaits the final reply, and a failure becomes
                // an IOException.
                if (!ftpClient.completePendingCommand()) throw new IOException("Transfer failed (pending commands not completed)");
                return sb.toString();
            }
            finally
            {
                // The stream and the reader are closed separately, so a failure on one does not
                // stop the other from closing. Close errors are only logged.
                if (is != null)
                {
                    try
                    {
                        is.close();
                    }
                    catch (Exception e)
                    {
                        getLogger().debug("Could not close input stream.");
                    }
                }
                if (reader != null)
                {
                    try
                    {
                        reader.close();
                    }
                    catch (Exception e)
                    {
                        getLogger().debug("Could not close input stream reader.");
                    }
                }
            }
        }
    }

    /**
     * Upload a file to the server and specify a {@link FileTransferListener} to monitor the progress of the upload.
     * 
     * @param f
     *            a reference to the local file
     * @param remoteFilename
     *            the full name of the remote file including the path.
     * @throws ConnectionException
     *             if the remote connection is invalid
     * @throws Exception
     *             if an exception happened during the transfer or if the remote path could not be created
     */
    public void uploadBinaryFile(File f, String remoteFilename, FileTransferListener l) throws ConnectionException, Exception
    {
        uploadFile(f, remoteFilename, true, l);
    }

    /**
     * Upload a file to the server and specify a {@link FileTransferListener} to monitor the progress of the upload.
     * 
     * @param f
     *            a reference to the local file
     * @param remoteFilename
     *            the full name of the remote file including the path.
     * @throws ConnectionException
     *             if the remote connection is invalid
     * @throws Exception
     *             if an exception happened during the transfer or if the remote path could not be created
     */
    public void uploadASCIIFile(File f, String remoteFilename, FileTransferListener l) throws ConnectionException, Exception
    {
        uploadFile(f, remoteFilename, false, l);
    }

    /**
     * Upload a file to the server
     * 
     * @param f
     *            a reference to the local file
     * @param remoteFilename
     *            the full name of the remote file including the path (same or different from the local filename).<br>
     *            If the name ends with "/" (directory), the file will be uploaded into that folder. Otherwise, it may be uploaded
     *            under another name.
     * @param binary
     *            if <code>true</code> the file will be uploaded in binary format, otherwise in ASCII.
     * @throws ConnectionException
     *             if the remote connection is invalid
     * @throws Exception
     *             if an exception happened during the transfer or if the remote path could not be created
     */
    public void uploadFile(File f, String remoteFilename, boolean binary) throws ConnectionException, Exception
    {
        uploadFile(f, remoteFilename, binary, null);
    }

    /**
     * Upload a file to the server
     * 
     * @param f
     *            a reference to the local file
     * @param remoteFilename
     *            the full name of the remote file including the path (same or different from the local filename).<br>
     *            If the name ends with "/" (directory), the file will be uploaded into that folder. Otherwise, it may be uploaded under
     *            another name.
     * @param binary
     *            if <code>true</code> the file will be uploaded in binary format, otherwise in ASCII.
     * @param l
     *            If specified, it will be notified of the status and progress of the transfer.
     *            See {@link FileTransferListener} interface.
     * @throws ConnectionException
     *             if the remote connection is invalid
     * @throws Exception
     *             if an exception happened during the transfer or if the remote path could not be created
     */
    public void uploadFile(File f, String remoteFilename, boolean binary, FileTransferListener l) throws ConnectionException, Exception
    {
        if (!isConnected()) throw new ConnectionException("No connection");
        if (!f.exists()) throw new Exception("Source file does not exist.");
        if (f.isDirectory()) throw new Exception("Upload of directory not allowed.");
        // Check if the remote file name is a folder or a file
        String remoteParent = null;
        String targetFilename = remoteFilename;
        // A trailing "/" names a folder: "in/data/" with local file "a.txt" uploads to
        // "in/data/a.txt" with parent "in/data/". Otherwise the text up to the last "/" is the
        // parent: "in/data/b.txt" gives parent "in/data" and keeps the name b.txt. "b.txt" has no
        // parent and goes to the current working directory.
        if (targetFilename.endsWith("/"))
        {
            // Folder
            remoteParent = targetFilename;
            targetFilename += f.getName();
        }
        else
        {
            // File - check path
            int slash = targetFilename.lastIndexOf('/');
            if (slash != -1) remoteParent = targetFilename.substring(0, slash);
        }
        // Check that the path on the remote server exists and create it if necessary
        if (remoteParent != null && !isDirectory(remoteParent)) if (!mkdir(remoteParent)) throw new Exception(
                "Cannot create remote directories.");
        // At this point the remote parent exists: it was checked with isDirectory and, if missing,
        // created with one MKD for the whole path. Whether several missing levels are created by
        // that single MKD depends on the server.
        synchronized (ftpClient)
        {
            if (binary) ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            else ftpClient.setFileType(FTP.ASCII_FILE_TYPE);
            ftpClient.enterLocalPassiveMode();
            OutputStream os = ftpClient.storeFileStream(targetFilename);
            // A null stream means the server did not accept the STOR, and its reply text goes into
            // the exception. No data has been sent, and the listener has not been notified yet.
            if (os == null) throw new ConnectionException("Failed initialize upload: " + ftpClient.getReplyString());
            FileInputStream is = null;
            long totalBytes = f.length();
            long currentPos = 0;
            boolean completed = false;
            try
            {
                is = new FileInputStream(f);
                if (l != null) l.fileTransferStarted(targetFilename, totalBytes);
                // Read from file and write to network while notifying the listener
                byte[] buffer = new byte[FTP_STORE_BUFFER_SIZE];
                int cnt = 0;
                while (cnt != -1)
                {
                    cnt = is.read(buffer);
                    if (cnt > 0)
                    {
                        os.write(buffer, 0, cnt);
                        currentPos += cnt;
                        // Progress counts bytes read from the local file. For a 100 000-byte file
                        // and the 32 KB buffer, the listener sees 32768, 65536, 98304 and then
                        // 100000.
                        if (l != null) l.fileTransferProgress(targetFilename, currentPos, totalBytes);
                    }
                }
                os.close();
                completed = true;
                if (!ftpClient.completePendingCommand()) throw new IOException("Transfer failed: " + ftpClient.getReplyString());
                if (l != null) l.fileTransferDone(targetFilename, null);
            }
            catch (Exception e)
            {
                if (l != null) l.fileTransferDone(targetFilename, e);
                throw e;
            }
            finally
            {
                try
                {
                    if (is != null) is.close();
                    os.close();
                    // Closing the data stream ends the upload, so it comes before
                    // completePendingCommand, which reads the server's final reply. After a failed
                    // transfer the reply is read here, and exceptions here do not reach the
                    // caller.
                    if (!completed) ftpClient.completePendingCommand();
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    /**
     * Sends a NOOP command to the server.
     * 
     * @return <code>true</code> if the command was successfully sent
     * @throws ConnectionException
     *             if not connected
     * @throws IOException
     *             network IO error
     */
    public boolean sendNoOp() throws ConnectionException, IOException
    {
        if (!isConnected()) throw new ConnectionException("No connection");
        synchronized (ftpClient)
        {
            try
            {
                // A closed connection becomes a ConnectionException. Other IO errors propagate as
                // IOException and, unlike in checkConnection, leave the connection state
                // untouched.
                return ftpClient.sendNoOp();
            }
            catch (FTPConnectionClosedException e)
            {
                throw new ConnectionException("Connection closed by server.", e);
            }
        }
    }

    /**
     * Send the specified command to the server
     * 
     * @param cmd
     *            the command to send
     * @return the command reply code (as a number)
     * @throws ConnectionException
     *             if not connected
     * @throws IOException
     *             network IO error
     */
    public int sendCommand(String cmd) throws ConnectionException, IOException
    {
        if (!isConnected()) throw new ConnectionException("No connection");
        synchronized (ftpClient)
        {
            try
            {
                getLogger().debug("[FTP] (command) " + cmd);
                // The raw reply code is returned, and success is left for the caller to judge.
                int result = ftpClient.sendCommand(cmd);
                getLogger().debug("[FTP] " + result);
                return result;
            }
            catch (FTPConnectionClosedException e)
            {
                throw new ConnectionException("Connection closed by server.", e);
            }
        }
    }

    /**
     * Change the current working directory on the remote server (same as cwd in UNIX).
     * 
     * @param path
     *            the new path
     * @return <code>true</code> if the new folder is now the path.
     * @throws ConnectionException
     *             if not connected
     * @throws IOException
     *             network IO error
     */
    public boolean cwd(String path) throws ConnectionException, IOException
    {
        if (!isConnected()) throw new ConnectionException("No connection");
        // A null path returns false without sending CWD.
        if (path == null) return false;
        synchronized (ftpClient)
        {
            try
            {
                getLogger().debug("[FTP] cwd " + path);
                boolean ok = ftpClient.changeWorkingDirectory(path);
                // 550 is the RFC 959 reply for a file or directory that is not available. It is
                // logged as an error and forces false.
                if (ftpClient.getReplyCode() == 550)
                {
                    // Could not cwd because path did not exist
                    getLogger().error("[FTP] cwd failed: path does not exist.");
                    ok = false;
                }
                else getLogger().debug("[FTP] " + ftpClient.getReplyCode() + " -> ok=" + ok);
                return ok;
            }
            catch (FTPConnectionClosedException e)
            {
                throw new ConnectionException("Connection closed by server.", e);
            }
        }
    }

    /**
     * Return the current working directory (pwd command).
     * 
     * @return the current working directory
     * @throws ConnectionException
     *             if not connected
     * @throws IOException
     *             network IO error
     */
    public String pwd() throws ConnectionException, IOException
    {
        if (!isConnected()) throw new ConnectionException("No connection");
        synchronized (ftpClient)
        {
            try
            {
                getLogger().debug("[FTP] pwd");
                String wd = ftpClient.printWorkingDirectory();
                getLogger().debug("[FTP] " + ftpClient.getReplyCode() + ": " + wd);
                return wd;
            }
            catch (FTPConnectionClosedException e)
            {
                throw new ConnectionException("Connection closed by server.", e);
            }
        }
    }

    /**
     * Returns the list of file names in the given directory (same as the normal ls command). Empty list if directory is empty.
     * 
     * @param path
     *            the path where to query the file names
     * @return the list of file names (can be empty but not null if path does not exist or path is a file)
     * @throws ConnectionException
     *             if not connected
     * @throws IOException
     *             network IO error
     */
    public List<String> lsFilenames(String path) throws ConnectionException, IOException
    {
        if (!isConnected()) throw new ConnectionException("No connection");
        // The working directory is changed to path and is not changed back afterwards.
        boolean inPath = cwd(path);
        FTPFile[] ftpFiles = null;
        try
        {
            getLogger().debug("[FTP] ls " + path);
            // A null path, or one that cwd entered, lists the current working directory.
            synchronized (ftpClient)
            {
                if (path != null && !inPath) ftpFiles = ftpClient.listFiles(path);
                else ftpFiles = ftpClient.listFiles();
            }
            getLogger().debug("[FTP] " + ftpClient.getReplyCode());
        }
        catch (FTPConnectionClosedException e)
        {
            throw new ConnectionException("Connection closed by server.", e);
        }
        List<String> files = new ArrayList<String>();
        for (FTPFile f : ftpFiles)
            files.add(f.getName());
        return files;
    }

    /**
     * Returns the list of files in the given directory (same as the normal ls command).
     * A cwd command (change working directory) to the path is performed first, then the previous working directory is restored.
     * 
     * @param path
     *            the path where to query the list of files
     * @return the list of files or null if path does not exist or path is a file
     * @throws ConnectionException
     *             if not connected
     * @throws IOException
     *             network IO error
     */
    public List<FTPRemoteFile> ls(String path) throws ConnectionException, IOException
    {
        if (!isConnected()) throw new ConnectionException("No connection");
        FTPFile[] ftpFiles = null;
        try
        {
            // The working directory is saved so it can be restored after the listing.
            String oldPath = pwd();
            // A failed cwd, for a missing path or a file, skips the listing, and null is returned.
            if (cwd(path))
            {
                TimeCheck tc = new TimeCheck();
                getLogger().debug("[FTP] ls (cwd = " + path + ", oldPath=" + oldPath + ")");
                synchronized (ftpClient)
                {
                    ftpClient.enterLocalPassiveMode();
                    ftpFiles = ftpClient.listFiles();
                    getLogger().debug("[FTP] " + ftpClient.getReplyCode() + " in " + tc.elapsedFormatted());
                }
                if (ftpFiles != null)
                {
                    getLogger().debug("Contents of folder " + path + ": ");
                    // Entries that come back as null are logged as warnings here and left out of
                    // the result below.
                    for (FTPFile f : ftpFiles)
                        if (f != null) getLogger().debug("- " + f.getName());
                        else getLogger().warning("- ERROR: file reference is null (ls " + path + ") !");
                    getLogger().debug("--- END ---");
                }
                else getLogger().debug("No files found");
                // Back to previous directory
                cwd(oldPath);
                getLogger().debug("[FTP] cwd'ed back to oldPath " + oldPath);
            }
        }
        catch (FTPConnectionClosedException e)
        {
            throw new ConnectionException("Connection closed by server.", e);
        }
        List<FTPRemoteFile> lst = null;
        // The result is null only when cwd failed or the listing returned null. An empty folder
        // gives an empty list.
        if (ftpFiles != null)
        {
            lst = new ArrayList<FTPRemoteFile>();
            for (FTPFile f : ftpFiles)
                if (f != null) lst.add(convertFTPFile(f));
        }
        return lst;
    }

    /**
     * Indicates if the specific file exists on the server.
     * 
     * @param filename
     *            the filename (with or without path)
     * @return <code>true</code> if it exists, <code>false</code> otherwise (also if it is a directory)
     * @throws ConnectionException
     * @throws IOException
     */
    public boolean checkFileExists(String filename) throws ConnectionException, IOException
    {
        FTPRemoteFile f = getFile(filename);
        return (f != null);
    }

    /**
     * Get the size of a remote file.
     * 
     * @param filename
     *            the filename (with or without path)
     * @return the size of the file or -1 if file does not exists or is a directory.
     * @throws ConnectionException
     *             if not connected
     * @throws IOException
     *             network IO error
     */
    public long getFileSize(String filename) throws ConnectionException, IOException
    {
        // -1 covers both missing files and directories.
        FTPRemoteFile f = getFile(filename);
        if (f != null) return f.getSize();
        return -1;
    }

    /**
     * Check if the specified path is a valid FTP directory.
     * 
     * @param pathname
     *            the path to check (relative to current working directory)
     * @return <code>true</code> if the path exists and is a directory
     * @throws ConnectionException
     * @throws IOException
     *             network IO error
     */
    public boolean isDirectory(String pathname) throws ConnectionException, IOException
    {
        // This probes with a CWD round trip. On success the saved directory is restored, and on
        // failure the working directory is left as it was.
        synchronized (ftpClient)
        {
            String current = ftpClient.printWorkingDirectory();
            boolean exists = ftpClient.changeWorkingDirectory(pathname);
            if (exists)
            {
                // Change back to previous (current) working directory
                ftpClient.changeWorkingDirectory(current);
            }
            return exists;
        }
    }

    /**
     * Check if the specified path is a file.
     * 
     * @param filename
     *            the filename (with or without path) to check (relative to current working directory)
     * @return <code>true</code> if the path exists and is a file
     * @throws ConnectionException
     *             if not connected
     * @throws IOException
     *             network IO error
     */
    public boolean isFile(String filename) throws ConnectionException, IOException
    {
        FTPRemoteFile f = getFile(filename);
        if (f != null) return f.isFile();
        return false;
    }

    /**
     * Check if the specified path is a symbolic link.
     * 
     * @param filename
     *            the filename (with or without path) to check (relative to current working directory)
     * @return <code>true</code> if the path exists and is a symbolic link
     * @throws ConnectionException
     *             if not connected
     * @throws IOException
     *             network IO error
     */
    public boolean isSymbolicLink(String filename) throws ConnectionException, IOException
    {
        FTPRemoteFile f = getFile(filename);
        if (f != null) return f.isSymbolicLink();
        return false;
    }

    /**
     * Return the remote file type object or null if the file does not exists
     * 
     * @param path
     *            the path of the remote file (with path relative to current working directory)
     * @return the remote file type object or null if the file does not exists or if path is a directory.
     * @throws ConnectionException
     *             if not connected
     * @throws IOException
     *             network IO error
     */
    private FTPRemoteFile getFile(String path) throws ConnectionException, IOException
    {
        if (!isConnected()) throw new ConnectionException("No connection");
        // Directories are ruled out first, so for a folder getFileSize returns -1 and
        // checkFileExists and isFile return false.
        if (isDirectory(path)) return null;
        FTPFile[] ftpFiles = null;
        try
        {
            TimeCheck tc = new TimeCheck();
            getLogger().debug("[FTP] ls " + path);
            // This leaves the client in active mode. Callers that transfer data afterwards, such
            // as downloadFile, re-enter passive mode themselves.
            synchronized (ftpClient)
            {
                ftpClient.enterLocalActiveMode();
                ftpFiles = ftpClient.listFiles(path);
                getLogger().debug("[FTP] " + ftpClient.getReplyCode() + " in " + tc.elapsedFormatted());
            }
        }
        catch (FTPConnectionClosedException e)
        {
            throw new ConnectionException("Connection closed by server.", e);
        }
        for (FTPFile f : ftpFiles)
        {
            // An entry counts when its name equals the whole path or the part after the last "/",
            // so "dir/a.txt" matches an entry "a.txt" or "dir/a.txt".
            // With no match, null is returned, as for a missing file.
            if (f.getName().equals(path) || f.getName().equals(path.substring(path.lastIndexOf('/') + 1))) return convertFTPFile(f);
        }
        return null;
    }

    /**
     * Create a folder on the remote FTP server.
     * 
     * @param foldername
     *            the full path of the folder to create
     * @return <code>true</code> if the folder was created
     * @throws ConnectionException
     *             if not connected
     * @throws IOException
     *             network IO error
     */
    public boolean mkdir(String foldername) throws ConnectionException, IOException
    {
        if (!isConnected()) throw new ConnectionException("No connection");
        synchronized (ftpClient)
        {
            try
            {
                getLogger().debug("[FTP] mkd " + foldername);
                String arguments = foldername;
                int reply = ftpClient.mkd(arguments);
                getLogger().debug("[FTP] " + ftpClient.getReplyCode());
                // Replies 250, 257 and 451 count as success, and any other reply gives false.
                // uploadFile aborts with "Cannot create remote directories." on false.
                return (reply == 250 || reply == 257 || reply == 451);
            }
            catch (FTPConnectionClosedException e)
            {
                throw new ConnectionException("Connection closed by server.", e);
            }
        }
    }

    /**
     * Delete a file or directory from the remote server.
     * 
     * @param path
     *            the path of the file or directory to delete or the path and name of a file to delete.
     * @return <code>true</code> if the file or directory was delete successfully
     * @throws ConnectionException
     *             if not connected
     * @throws Exception
     *             for other errors
     * @throws FileNotFoundException
     *             if the file to delete does not exist
     */
    public boolean delete(String path) throws ConnectionException, FileNotFoundException, Exception
    {
        if (!isConnected()) throw new ConnectionException("No connection");
        // Folders go to rmdir without recursion, so a non-empty folder is not emptied here.
        if (isDirectory(path)) return rmdir(path, false);
        synchronized (ftpClient)
        {
            int reply;
            try
            {
                getLogger().debug("[FTP] dele " + path);
                reply = ftpClient.dele(path);
                getLogger().debug("[FTP] " + ftpClient.getReplyCode());
                // A 451 reply to DELE is reported as FileNotFoundException. Success means only 200
                // or 250.
                if (reply == 451) throw new FileNotFoundException(path);
            }
            catch (FTPConnectionClosedException e)
            {
                throw new ConnectionException("Connection closed by server.", e);
            }
            return (reply == 200 || reply == 250);
        }
    }

    /**
     * Remove the specified directory from the remote server.
     * 
     * @param path
     *            the path to remove (relative to current working directory)
     * @param recurse
     *            if <code>true</code> and the folder is not empty, its content is deleted.
     * @return <code>true</code> if the path was deleted, <code>false</code> otherwise.
     * @throws ConnectionException
     *             if not connected
     * @throws Exception
     *             if the folder cannot be deleted (see exception message)
     * @throws FileNotFoundException
     *             if the path folder does not exist (raised by the remote server)
     */
    public boolean rmdir(String path, boolean recurse) throws ConnectionException, FileNotFoundException, Exception
    {
        if (!isConnected()) throw new ConnectionException("No connection");
        if (!isDirectory(path)) throw new Exception("Path is not a folder.");
        if (recurse)
        {
            getLogger().debug("rmdir(" + path + ") -> recursing into folder");
            // Children are listed with ls, which restores the working directory after listing.
            List<FTPRemoteFile> contents = ls(path);
            if (contents != null)
            {
                for (FTPRemoteFile f : contents)
                {
                    // Child paths are built as path + "/" + name, so "logs" and "a.txt" give
                    // "logs/a.txt".
                    String fullpath = path + "/" + f.getName();
                    if (isDirectory(fullpath))
                    {
                        // Deletion is depth-first. The first failing child aborts with an
                        // exception, and the deletions already done remain.
                        if (!rmdir(fullpath, true)) throw new Exception("Failed to delete folder " + f.getName());
                    }
                    else
                    {
                        if (!delete(fullpath)) throw new Exception("Failed to delete file " + f.getName());
                    }
                }
            }
            else getLogger().debug("Content of folder " + path + ": <empty>");
        }
        synchronized (ftpClient)
        {
            int reply;
            try
            {
                // The current directory is read only for the log line.
                String current = pwd();
                getLogger().debug("[FTP] rmdir " + path + " (current=" + current + ")");
                reply = ftpClient.rmd(path);
                getLogger().debug("[FTP] " + ftpClient.getReplyCode());
                // The reply codes are handled as in delete.
                if (reply == 451) throw new FileNotFoundException(path);
            }
            catch (FTPConnectionClosedException e)
            {
                throw new ConnectionException("Connection closed by server.", e);
            }
            return (reply == 200 || reply == 250);
        }
    }

    /**
     * Set the data timeout for commands involving data transfer.
     * If the elapsed time without any network communication is greater than ms, an exception is thrown.
     * <code>socket.setSoTimeout()</code> is used to set this value as soon as a socket is created.
     * See Javadoc <code>socket.setSoTimeout()</code> for details.
     * 
     * @param ms
     *            the timeout in milliseconds to use for data transfers
     */
    public void setDataTimeout(int ms)
    {
        synchronized (ftpClient)
        {
            // This applies to data connections opened after the call.
            ftpClient.setDataTimeout(ms);
        }
    }

    /**
     * Create and start thread that sends periodic no-op commands to keep the connection alive.
     * 
     * @param toSeconds
     *            the number of seconds to wait between each no-op command
     */
    public void startKeepAliveThread(int toSeconds)
    {
        // A running thread is reused with the new interval, so at most one keep-alive thread runs
        // per connector.
        if (kaThread != null && kaThread.isRunning())
        {
            kaThread.setTOSeconds(toSeconds);
        }
        else
        {
            // Create thread and start it
            kaThread = new FTPKeepAliveThread(this, toSeconds);
        }
        // Thread.start may be called only once per thread object, hence the isStarted check.
        if (!kaThread.isStarted()) kaThread.start();
    }

    /**
     * Stop the keep-alive thread
     * 
     * @return <code>true</code> if thread was stopped, <code>false</code> if it was not running
     */
    public boolean stopKeepAliveThread()
    {
        if (kaThread != null && kaThread.isRunning())
        {
            kaThread.stopRunning();
            // Dropping the reference makes the next startKeepAliveThread create a fresh thread,
            // because a stopped thread cannot be started again.
            kaThread = null;
            return true;
        }
        return false;
    }

    /**
     * Pause the keep-alive thread
     * 
     * @return <code>true</code> if thread was successfully paused, <code>false</code> if it could not be paused
     */
    public boolean pauseKeepAliveThread()
    {
        if (kaThread != null && kaThread.isRunning())
        {
            kaThread.setPaused(true);
            // This returns the state actually reached, not just the request.
            return kaThread.isPaused();
        }
        return false;
    }

    /**
     * Resume the keep-alive thread
     * 
     * @return <code>true</code> if thread was resumed properly
     */
    public boolean resumeKeepAliveThread()
    {
        if (kaThread != null && kaThread.isRunning())
        {
            kaThread.setPaused(false);
            return !kaThread.isPaused();
        }
        return false;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("FTPConnector ");
        if (isConnected()) sb.append("with ").append(getRemoteAddress().toString());
        else sb.append("(not connected");
        return sb.toString();
    }

    /**
     * Convert a {@link FTPFile} object to an {@link FTPRemoteFile} one.
     * 
     * @param f
     *            the {@link FTPFile}
     * 
     * @return the created {@link FTPRemoteFile} instance
     */
    private FTPRemoteFile convertFTPFile(FTPFile f)
    {
        FTPRemoteFile rf = new FTPRemoteFile(f.getName());
        rf.setSize(f.getSize());
        if (f.getTimestamp() != null)
        {
            synchronized (formatter)
            {
                rf.setDate(formatter.format(f.getTimestamp().getTime()));
            }
        }
        rf.setGroup(f.getGroup());
        rf.setOwner(f.getUser());
        // The checks run in this order, so an entry gets the first type it matches, or Unknown if
        // it matches none.
        if (f.isDirectory()) rf.setType(FTPRemoteFile.Type.Directory);
        else if (f.isFile()) rf.setType(FTPRemoteFile.Type.File);
        else if (f.isSymbolicLink()) rf.setType(FTPRemoteFile.Type.SymbolicLink);
        else rf.setType(FTPRemoteFile.Type.Unknown);
        return rf;
    }

}
