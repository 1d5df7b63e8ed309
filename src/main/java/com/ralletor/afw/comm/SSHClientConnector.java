/*
 * Opens an SSH connection with password login, starts a shell on a "dumb" pseudo-terminal, and
 * runs commands by writing them to the shell's stdin and polling for a prompt. A RemoteConsumer
 * thread reads the shell's stdout into a screen buffer of y rows by x columns. After each read it
 * publishes the trimmed screen text in receivedData, and checkReceivedDataWithHeartBeat examines
 * that text every 500 ms. A command's result is the text after the last echo of the command, up to
 * the trailing prompt character. connect must succeed before executeCommand,
 * performPasswordAuthentication or getUserSettings, and disconnect releases the session, the
 * connection and the reader thread.
 */
package com.ralletor.afw.comm;

import ch.ethz.ssh2.Connection;
import ch.ethz.ssh2.InteractiveCallback;
import ch.ethz.ssh2.KnownHosts;
import ch.ethz.ssh2.ServerHostKeyVerifier;
import ch.ethz.ssh2.Session;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * Like Telnet but now with security (SSH).
 */
public class SSHClientConnector extends AbstractBaseTelnetConnector {
    public static final String TELNET_USER_PROMPT = ">";
    public static final String TELNET_ROOT_PROMPT = "#";
    public static final String SH_ERR_FILE_NOT_FOUND = "No such file or directory";
    /**
     * Default location of the known hosts file.
     */
    public static final String DEFAULT_KNOWNHOSTS_FILE = ".ssh/known_hosts";
    private static final String ID = "SSHClientConnector";
    public static final String SH_ERR_PERMISSION_DENIED = "Permission denied";
    /**
     * Milliseconds slept between polls of receivedData, so completion and timeouts are only
     * noticed in steps of this size.
     */
    private static final int HEARTBEAT_DURATION = 500;
    /**
     * The polling loop treats the command as finished once the trimmed screen text ends with this
     * character or with SSH_PROMPT.
     */
    private static final String SSH_PROMPT_02 = "$";
    private static final String SSH_PROMPT = "#";
    private Connection sshConnection;
    private Session sshSession;
    private BufferedReader bufferedReader;
    /**
     * Holds the host keys loaded from each existing file passed to addKnownHostPath, plus keys
     * accepted during this run.
     */
    private KnownHosts knowHostsDB = new KnownHosts();
    private File knowHostsFile;
    /**
     * Maps a substring of a keyboard-interactive prompt to the reply InteractiveKeyboardHelper
     * sends when a prompt contains it.
     */
    private HashMap<String, String> kbInteractiveReplies = new HashMap<String, String>();
    /**
     * Passed to requestPTY as the terminal's character width and height, and used as the column
     * and row counts of the RemoteConsumer screen buffer.
     */
    private int x = 1024, y = 5000;
    private OutputStream out;
    private InputStream in;
    /**
     * Written whole by the reader thread and read by the polling loop; volatile so the poller sees
     * each new snapshot.
     */
    private volatile String receivedData = "";
    private RemoteConsumer remoteConsumer;
    private SSHClientConnectorListener sshDataListener;
    /**
     * Kept so reconnect can repeat the last connect.
     */
    private String cacheConnectionString;
    /**
     * Last progress value sent to the listener, so the same value found again on later polls is
     * not reported twice.
     */
    private String tmpLastProgressReceived;
    
    public SSHClientConnector() throws IOException {
        super(ID);
        // An IOException from reading this file makes construction fail.
        addKnownHostPath(new File(System.getProperty("user.home"), DEFAULT_KNOWNHOSTS_FILE));
    }
    
    public void setSSHClientConnectorListener(SSHClientConnectorListener sshClientConnectorListener) {
        this.sshDataListener = sshClientConnectorListener;
    }
    
    /**
     * A missing file is ignored without error, so the default path may be absent.
     */
    public void addKnownHostPath(File file) throws IOException {
        if (file.exists()) {
            knowHostsDB.addHostkeys(file);
            // new host keys are remembered in the last file added
            knowHostsFile = file;
        }
    }
    
    @Override
    public String getID() {
        return ID;
    }
    
    /**
     * The properties server.address, authentication.name and authentication.pwd come from the
     * parsed connection string. The server's host key is checked during the handshake, and any
     * failure is wrapped in a ConnectionException.
     */
    public void connect(String connectionString) throws ConnectionException {
        try {
            this.cacheConnectionString = connectionString;
            Properties csProps = parseConnectionString(connectionString);
            String serverAddress = csProps.getProperty("server.address");
            String accountName = csProps.getProperty("authentication.name");
            String accountPwd = csProps.getProperty("authentication.pwd");
            
            getLogger().debug("SSH server : " + serverAddress);
            getLogger().debug("Account: '" + accountName + "'");
            getLogger().debug("Timeout: " + timeout + " ms");
            
            // First create a new Connection, and connect.
            sshConnection = new Connection(serverAddress);
            // If the verifier returns false, the host key is rejected and connect throws, which
            // the catch below turns into a ConnectionException.
            sshConnection.connect(new PublicKeyAuthenticationHelper());

            boolean isAuthenticated = sshConnection.authenticateWithPassword(accountName, accountPwd);
            if (!isAuthenticated) {
                throw new IOException("Authentication failed.");
            }
            getLogger().debug("Connected = '" + isConnected() + "'");

            getLogger().debug("Creating session");
            // Must follow authentication, because it opens the shell and starts the thread that
            // fills receivedData.
            createSession ();
            setConnected(true);
        } catch (Exception e) {
            // Releases whatever was opened before the failure, so isConnected is false afterwards.
            disconnect();
            throw new ConnectionException("Could not connect to SSH host.", e);
        }
    }
    
    public void reconnect() throws ConnectionException {
        disconnect();
        connect(this.cacheConnectionString);
    }
    
    /**
     * The session is closed first, then the connection. The reader thread is only flagged to stop;
     * it checks that flag between reads.
     */
    @Override
    public void disconnect() throws ConnectionException {
        getLogger().debug("Disconnecting");
        if (sshSession != null) {
            getLogger().debug("Closing session");
            sshSession.close();
            sshSession = null;
        }
        if (sshConnection != null) {
            getLogger().debug("Closing connection");
            sshConnection.close();
            sshConnection = null;
        }
        if (remoteConsumer != null) {
            getLogger().debug("Initializing a stop for the RemoteConsumer thread");
            remoteConsumer.stopRemoteConsumerThread();
            remoteConsumer = null;
        }
        setConnected(false);
    }
    
    /**
     * True as soon as the Connection object exists, even before authentication finishes inside
     * connect.
     */
    @Override
    public boolean isConnected() {
        return sshConnection != null;
    }
    
    @Override
    public synchronized String executeCommand(String commandToExecute, long timeOut) throws ConnectionException, IOException {
        if (!isConnected()) {
            throw new ConnectionException("No connection.");
        }
        
        getLogger().debug("executing command '" + commandToExecute + "' with timeout '" + timeOut + "'");
        String receivedData = executeStatefull(commandToExecute, timeOut);
        if (sshDataListener != null) {
            sshDataListener.receivedData(receivedData);
        }
        return receivedData;
    }
    
    /**
     * One trailing "\n" is removed so the text searched for matches the echoed command line. For
     * example, write("ls") passes "ls\n", sends "ls\n" and searches for "ls". Any failure while
     * waiting becomes an IOException that carries only the message.
     */
    private String executeStatefull(String commandToExecute, long timeOut) throws IOException {
        if (commandToExecute.endsWith(("\n"))) {
            getLogger().debug("The command seems to end with an EOL character, stripping this");
            commandToExecute = commandToExecute.substring(0,commandToExecute.length() -1);
            getLogger().debug("executing stripped command '" + commandToExecute + "'");
        }
        out.write((commandToExecute+"\n").getBytes());
        out.flush();
        
        String receivedData=null;
        try {
            receivedData=checkReceivedDataWithHeartBeat(commandToExecute, timeOut);
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
        return receivedData;
    }
    
    /**
     * With timeOutToUse > 0 the deadline is now plus timeOutToUse; otherwise it stays -1 and the
     * loop waits for the prompt with no limit. For example, 2000 ms allows about four or five
     * beats.
     */
    private String checkReceivedDataWithHeartBeat(String invokedCommand, long timeOutToUse) throws Exception {
        String strippedData=null;
        long calculatedTimeOutToUse=-1;
        if (timeOutToUse > 0) {
            calculatedTimeOutToUse = System.currentTimeMillis() + timeOutToUse;
        }
        
        boolean doScan=true;
        int beatCounter=0;
        
        do {          
            getLogger().debug("Waiting for a beat "+(++beatCounter)+" ... ("+HEARTBEAT_DURATION+") total timeout: "+timeOutToUse);
            
            doTimeOut(HEARTBEAT_DURATION);
            
            getLogger().debug("--- HEARTBEAT "+beatCounter);
            // Every tenth beat, roughly every five seconds, the whole screen is logged.
            if ((beatCounter % 10) == 0) {
                getLogger().debug("\n\n=========================================================================== BEGIN every 10th beat show HEARTBEAT RECEIVED_DATA for ["+invokedCommand+"]");
                getLogger().debug(this.receivedData);
                getLogger().debug("\n=== END every 10th beat show HEARTBEAT RECEIVED_DATA========================================================================\n\n");
            }
            
            if (this.receivedData.endsWith(SSH_PROMPT) || this.receivedData.endsWith(SSH_PROMPT_02)) {
                getLogger().debug("--- BEGIN CHECK_RECEIVED_DATA");
                getLogger().debug(this.receivedData);
                getLogger().debug("--- END CHECK_RECEIVED_DATA");
                // lastIndexOf picks the most recent echo when the same command text appears
                // earlier in the retained screen.
                int index = this.receivedData.lastIndexOf(invokedCommand, this.receivedData.length()); 
                if (index < 0) {
                    getLogger().debug("---o BEGIN CHECK_RECEIVED_DATA");
                    getLogger().debug(this.receivedData);
                    getLogger().debug("---o END CHECK_RECEIVED_DATA");
                    throw new IllegalStateException("The last commando '"+invokedCommand+"' was not found in the received data.");
                }
                // Only the final prompt character is cut off, and the rest is trimmed. For "$
                // whoami\nroot\n$" the result is "root". Prompt text before that character on the
                // last line stays in the result.
                strippedData=this.receivedData.substring(index+invokedCommand.length(), this.receivedData.length() -1).trim();
                doScan=false;
            } else {
                // While no prompt is seen, the newest progress tag's pos value is extracted. For
                // example, <update cat="progress" pos="40"/> is reported to the listener as
                // "progress 40".
                String progressTag = "<update cat=\"progress\" pos=\"";
                int indexStart = this.receivedData.lastIndexOf(invokedCommand, this.receivedData.length());
                int indexProgressStart = this.receivedData.lastIndexOf(progressTag);
                // Only tags printed after the command's last echo count. If the echo is absent
                // (-1), any tag counts.
                if (indexProgressStart > indexStart) {
                    int indexProgressEnd = this.receivedData.indexOf("\"/>", indexProgressStart + progressTag.length());
                    if (indexProgressEnd > -1) {
                        String progressData = this.receivedData.substring(indexProgressStart + progressTag.length(), indexProgressEnd);
                        getLogger().debug("received progress: [" + progressData + "]");
                        if (this.tmpLastProgressReceived == null || !this.tmpLastProgressReceived.equalsIgnoreCase(progressData)) {
                            if (this.sshDataListener != null) {
                                this.sshDataListener.logData("progress " + progressData);
                            }
                            tmpLastProgressReceived = progressData;
                        }
                    }
                }
            }
            
            // Fails at once if the reader thread has ended, because receivedData could then never
            // change again.
            if (doScan) {
                RemoteConsumer consumer = this.remoteConsumer;
                if (consumer == null || !consumer.isAlive()) {
                    throw new Exception("The session output is no longer being read.");
                }
                if (calculatedTimeOutToUse > 0 && System.currentTimeMillis() > calculatedTimeOutToUse) {
                    getLogger().debug("---x BEGIN CHECK_RECEIVED_DATA");
                    getLogger().debug(this.receivedData);
                    getLogger().debug("---x END CHECK_RECEIVED_DATA");
                    getLogger().debug("---x Data block does not end with correct prompt. Possible solution: increase the timeout.");
                    
                    Exception e=new Exception("Timeout exceeded (was "+timeOutToUse+" millis).");
                    throw e;
                }
            }
        } while (doScan);
        getLogger().debug("HeartBeat is Stopped");
        
        return strippedData;
    }
    
    /**
     * An interrupted sleep is logged, and the loop goes on to its next check early.
     */
    private void doTimeOut(int timeOut) {
        try {
            Thread.sleep(timeOut);
        } catch (InterruptedException interruptedException) {
            getLogger().error("Error while sleeping.");
        }
        
    }
    
    @Override
    public String getConnectionID() {
        if (isConnected()) {
            return sshConnection.getHostname();
        }
        return "(not connected)";
    }

    @Override
    protected int readNextByte() throws ConnectionException, IOException {
        if (!isConnected()) {
            throw new ConnectionException("No connection");
        }
        synchronized(bufferedReader) {
            return bufferedReader.read();
        }
    }

    @Override
    protected void write(String commandToWrite) throws ConnectionException, IOException {
        getLogger().debug("writing command '" + commandToWrite + "'");
        // The newline added here is stripped again in executeStatefull, so this waits for the
        // prompt just like executeCommand.
        executeCommand(commandToWrite + "\n", getWriteTimeOut());
    }

    /**
     * Uses the configured timeout when it is positive; otherwise it uses DEFAULT_TIMEOUT_IN_MILLIS
     * from the base class.
     */
    public long getWriteTimeOut() {
        long timeoutToUse=0;
        if (getTimeout() > 0) {
            timeoutToUse= getTimeout();
        } else {
            timeoutToUse= DEFAULT_TIMEOUT_IN_MILLIS;
        }
        return timeoutToUse;
    }    
    
    @Override
    public void performPasswordAuthentication(String password) throws Exception {
        if (!isConnected()) {
            throw new ConnectionException("No connection.");
        }
        // Written straight to the session, so that no debug line shows it; a password is not
        // echoed, so the echo check of executeCommand would never find it.
        getLogger().debug("writing password");
        // Returns right after the write; no output is awaited or checked.
        out.write((password + "\n").getBytes());
        out.flush();
    }
    
    @Override
    public UserSettings getUserSettings() throws ConnectionException, IOException {
        if (!isConnected()) {
            throw new ConnectionException("No connection");
        }

        UserSettings userSettings = new UserSettings();
        
        String cmd = "whoami";

        String answer = executeCommand(cmd, timeout);
        if (answer == null) {
            throw new IOException("Timeout");
        }

        // If the result has several lines, the last line is taken as leftover prompt text. For
        // example, "root\nhost:~" yields "root".
        int pos = answer.lastIndexOf('\n');
        if (pos != -1) {
            userSettings.setUsername(answer.substring(0,pos).trim());
        } else {
            userSettings.setUsername(answer);
        }
    
        return userSettings;
    }

 // ------------- PRIVATE METHODS --------------
    private Session createSession() throws IOException {
        return getSession();
    }

    /**
     * Opens the shell only once; a new one is opened after disconnect has cleared sshSession. The
     * PTY must be requested before startShell. The reader thread starts last, after the streams it
     * reads from are set.
     */
    private Session getSession() throws IOException {
        if (sshSession == null) {
            sshSession = sshConnection.openSession();
            sshSession.requestPTY("dumb", x, y, 0, 0, null);
            sshSession.startShell();
            out = sshSession.getStdin();
            in = sshSession.getStdout();
            bufferedReader = new BufferedReader(new InputStreamReader(in));
            
            remoteConsumer = new RemoteConsumer();
            remoteConsumer.start();
        }
        return sshSession;
    }

    
    /**
     * OK keys are accepted. New keys are logged with their fingerprint, accepted, and remembered.
     * Changed keys are rejected, and any other result throws, which makes connect fail.
     */
    class PublicKeyAuthenticationHelper implements ServerHostKeyVerifier {
        public boolean verifyServerHostKey(String hostname, int port, String serverHostKeyAlgorithm, byte[] serverHostKey) throws Exception {
            String host = hostname;
            String algo = serverHostKeyAlgorithm;
            int result = knowHostsDB.verifyHostkey(hostname, serverHostKeyAlgorithm, serverHostKey);
            switch (result) {
                case KnownHosts.HOSTKEY_IS_OK:
                    getLogger().info("Hostkey is OK. No acceptance needed.");
                    return true;
                case KnownHosts.HOSTKEY_IS_NEW:
                    getLogger().info("Accepting hostkey (type " + algo + ") from " + host + ".");
                    break;
                case KnownHosts.HOSTKEY_HAS_CHANGED:
                    getLogger().warning("Rejecting CHANGED hostkey (type " + algo + ") from " + host + ".");
                    return false;
                default:
                    throw new IllegalStateException();
            }
            
            String hexFingerprint = KnownHosts.createHexFingerprint(serverHostKeyAlgorithm, serverHostKey);
            getLogger().info("Hostkey's HEX fingerprint: " + hexFingerprint);
            // The hostname is stored hashed rather than in plain text, both in memory and in the
            // file.
            String [] hnArr = { KnownHosts.createHashedHostname(hostname) };
            try {
                knowHostsDB.addHostkey(hnArr, serverHostKeyAlgorithm, serverHostKey);
                if (knowHostsFile != null) {
                    KnownHosts.addHostkeyToFile(knowHostsFile, hnArr, serverHostKeyAlgorithm, serverHostKey);
                }
            } catch (IOException ex) {
                getLogger().warning("Failed to remember hostkey: " + ex.getMessage());
            }
            return true;
        }
    }
    
    /**
     * Each prompt gets the reply of the first key found in its text, in HashMap iteration order.
     * Unmatched prompts get a fixed placeholder. promptCount counts every prompt answered across
     * calls.
     */
    class InteractiveKeyboardHelper implements InteractiveCallback {
        private int promptCount = 0;
        
        public String[] replyToChallenge(String name, String instruction, int numPrompts, String[] prompt, boolean[] echo) throws IOException {
            String[] result = new String[numPrompts];
            
            for (int i = 0; i < numPrompts; i++) {
                for (String p : kbInteractiveReplies.keySet()) {
                    if (prompt[i].indexOf(p) != -1) {
                        String reply = kbInteractiveReplies.get(p);
                        getLogger().debug("keyboard-interactive challenge: '" + prompt[i] + "'. This is a known prompt -> replying with '" + reply + "'.");

                        result[i] = reply;
                        break;
                    }
                }
                if (result[i] == null) {
                    getLogger().debug("keyboard-interactive challenge: '" + prompt[i] + "' -->> UNKNOWN prompt.");
                    result[i] = "huh?";
                }
                promptCount++;
            }
            
            return result;
        }
        
        public int getPromptCount() {
            return promptCount;
        }
    }

    /**
     * Emulates a minimal terminal screen so that receivedData always reflects what is currently
     * displayed.
     */
    class RemoteConsumer extends Thread {
        /**
         * Rows stay null until a character is written to them.
         */
        char[][] lines = new char[y][];

        int posy = 0;
        int posx = 0;

        boolean keepRunning=true;

        @Override
        public void run() {
            getLogger().debug("Starting RemoteConsumer");
            byte[] buff = new byte[8192];
            
            try {
                // The loop ends at end of stream, on an exception, or after the current read once
                // keepRunning is false.
                while (keepRunning) {
                    int len = in.read(buff);
                    if (len == -1)
                        return;
                    
                        addText(buff, len);
                }
            } catch (Exception e) {
                getLogger().error("Error while reading the session output: " + e.getMessage());
                e.printStackTrace();
            }
        }
        
        public void stopRemoteConsumerThread () {
            getLogger().debug("Stopping the RemoteConsumer thread");
            keepRunning = false;
        }

        /**
         * Each byte is masked with 0xff to become a char in the range 0 to 255. Backspace moves
         * the cursor left, CR returns it to column 0 and LF moves it down a row without changing
         * the column. Other control characters are dropped.
         */
        private void addText(byte[] data, int len) {
            for (int i = 0; i < len; i++) {
                char c = (char)(data[i]&0xff);
                
                if (c == 8) // backspace
                {
                    if (posx > 0)
                        posx--;
                } else if (c == '\r') {
                    posx = 0;
                } else if (c == '\n') {
                    posy++;
                    // Past the last row, all rows shift up by one and a blank row is added, so
                    // only the newest y rows are kept.
                    if (posy >= y) {
                        for (int k = 1; k < y; k++)
                            lines[k-1] = lines[k];
                        posy--;
                        lines[y-1] = new char[x];
                        for (int k = 0; k < x; k++)
                            lines[y-1][k] = ' ';
                    }
                } else if (c >= 32) {
                    // Writing past column x wraps to the start of the next row, scrolling the same
                    // way as a line feed.
                    if (posx >= x) {
                        posx = 0;
                        posy++;
                        if (posy >= y) {
                            posy--;
                            for (int k = 1; k < y; k++)
                                lines[k-1] = lines[k];
                            lines[y-1] = new char[x];
                            for (int k = 0; k < x; k++)
                                lines[y-1][k] = ' ';
                        }
                    }
                    
                    if (lines[posy] == null) {
                        lines[posy] = new char[x];
                        for (int k = 0; k < x; k++)
                            lines[posy][k] = ' ';
                    }
                    lines[posy][posx] = c;
                    posx++;
                }
            }
            // The whole screen is rebuilt after every chunk, with null rows becoming empty lines.
            StringBuffer sb = new StringBuffer(x*y);
            for (int i = 0; i<lines.length; i++) {
                if (i!=0)
                    sb.append('\n');
                if (lines[i] != null)
                    sb.append(lines[i]);
            }
            doCheckReadData(sb.toString());
            
        }
    }
    
    /**
     * Trimming removes leading blank rows and the space padding after the cursor, so a prompt such
     * as "$ " leaves "$" as the last character.
     */
    private void doCheckReadData(String data) {
        data = data.trim();
        
        this.receivedData = data;
    }

}
