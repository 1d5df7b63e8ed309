package com.ralletor.afw.comm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

public abstract class AbstractBaseTelnetConnector extends ErrorHandlingConnector{
  
    /**
     * Multiply a count of seconds by this to get the millisecond value that the timeout setters
     * and read(long) expect, e.g. 30 * SECONDS = 30000.
     */
    public static final long SECONDS = 1000; // 1 second in milliseconds
    
    /* *** Common SH_ERROR information *** */
    public static final String SH_ERR_FILE_NOT_FOUND = "No such file or directory";
    public static final String SH_ERR_PERMISSION_DENIED = "Permission denied";
    
    
    /* *** General static TELNET string data *** */
    protected static final String CMD_WHOAMI = "whoami";
    protected static final String TELNET_LOGIN_STR = "login:";
    protected static final String TELNET_PASSWORD_STR = "Password:";
    protected static final String TELNET_PASSWORD_STR_MICROSOFT = "password:"; // microsoft-windows with small 'p' 
    protected static final String TELNET_ERR_LOGIN_INCORRECT = "Login incorrect";
    protected static final String TELNET_ERR_USER_DOES_NOT_EXIST = "user does not exist";
    protected static final String TELNET_ERR_INCORRECT_PASSWORD = "incorrect password";
    protected static final String TELNET_ERR_LOGIN_TIMEOUT = "Login timed out after";
    
    // Connection String (CS) property names
    protected final static String CS_SERVER_ADDRESS = "server.address";
    protected final static String CS_SERVER_PORT = "server.port";
    protected final static String CS_PROXY_ADDRESS = "proxy.address";
    protected final static String CS_PROXY_PORT = "proxy.port";
    protected final static String CS_AUTH_NAME = "authentication.name";
    protected final static String CS_AUTH_PWD = "authentication.pwd";
    
    /**
     * 30000 ms is 30 seconds. The field timeout itself starts at 0, and read(long) treats 0 as
     * "block until data arrives".
     */
    protected static final long DEFAULT_TIMEOUT_IN_MILLIS = 30000;
    
    public enum ServerType {UNDETERMINED, MICROSOFT}

    protected String id;
    protected long timeout = 0;
    protected String loginString = TELNET_LOGIN_STR;
    protected String passwordString = TELNET_PASSWORD_STR;
    protected String promptSign;
    protected String promptSignAlt; // Alternative prompt sign, e.g. "<user>@machine:~>" when the user
                                    // is logged in as another user than expected.
    protected boolean autoRootLoginSupported = false;
    /**
     * This is null until a ReaderThread is constructed, and each new ReaderThread replaces it.
     * Consumers lock on this object, and so does the reader thread when appending.
     */
    private StringBuffer inBuffer;
    private ServerType serverType = ServerType.UNDETERMINED;
    
    
    protected AbstractBaseTelnetConnector(String id) {
        this.id = id;
    }
    
    public void setTimeOutInMillis(long timeOut){
        this.timeout = timeOut;
        getLogger().debug(getConnectionID() + ":: timeout set to " + timeOut + " milliseconds.");
    }
    
    /**
     * Get the timeout value used for all specific write() and read() operations
     * within this connector. <b>Attention &<br>
     * </b> other operations could be used to set this value! (eg. setTimeOutInMillis()
     * set the timeout also to the new value)
     * @see setTimeOutInMillis()
     * @return
     */
    public long getTimeout() {
		return this.timeout;
	}
    
    /**
     * Reads all data from inBuffer and empties it. If inBuffer is currently empty, this method
     * waits until data arrives or the timeout expires.
     * @param timeout In milliseconds; a value of 0 or less means, this method blocks until inBuffer was filled up
     * @return the data read, or null if the timeout expired
     */
    public String read(long timeout) {
        // The whole buffer is drained at once, so a caller can get several lines or a partial line
        // in one result.
        String result = null;
        
        // -1 marks "no deadline". With a timeout of 0 or less, the loop only ends once data is
        // present.
        long timeToTimeout = -1;
        if (timeout > 0) {
            timeToTimeout = System.currentTimeMillis() + timeout;
        }
        
        while (true) {
            if (inBuffer != null) {
                synchronized (inBuffer) {
                    if (inBuffer.length() > 0) {
                        result = inBuffer.toString();
                        inBuffer.delete(0, inBuffer.length());
                        
                        break;
                    }
                }
            }
            
            try {
                // Polling every 300 ms means the effective timeout is rounded up to the next poll,
                // e.g. a 100 ms timeout can wait about 300 ms.
                Thread.sleep(300L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            
            if (timeToTimeout != -1 && System.currentTimeMillis() >= timeToTimeout) {
                break;
            }
        } // End eternal loop
        
        return result;
    }

    public String waitForString(String text, long timeout) throws ConnectionException, IOException {
        if (!isConnected()) {
            throw new ConnectionException("No connection");
        }
        
        if (text == null) {
            throw new IllegalArgumentException("String to wait for cannot be null");
        }
        
        List<String> strings = new ArrayList<String>();
        strings.add(text);
        
        return waitForStrings(strings, timeout);
    }
    
    public String waitForStrings(List<String> lst, long timeout) throws ConnectionException, IOException {
        if (!isConnected()) {
            throw new ConnectionException("No connection");
        }

        // Calculate time out
        long timeToTimeout = -1;
        if (timeout > 0) {
            timeToTimeout = System.currentTimeMillis() + timeout;
        }

        String stringFound = null;

        // The strings are tested in list order and the first one present wins, even if another
        // listed string appears earlier in the buffer.
        do {
            // Check for occurence of one of the strings in inBuffer
            for (int i = 0; (stringFound == null) && (i < lst.size()); i++) {
                String thisString = lst.get(i);
                if (inBuffer.indexOf(thisString) != -1) {
                    stringFound = thisString;
                }
            }

            // One of the strings has not been found, so wait some time for new data to arrive
            if (stringFound == null) {
                try {
                    Thread.sleep(200L); // 200 msec. seems to be ok.
                } catch (Exception e) {
                    // Ignored; keep waiting
                }
            }
        } while ((stringFound == null) && ((timeout == -1) || (System.currentTimeMillis() < timeToTimeout)));

        // One of the strings was found
        String result = null;
        if (stringFound != null) {
            // The returned text includes the found string itself. Anything received after it stays
            // in inBuffer for the next read or wait.
            synchronized (inBuffer) {
                // Remember data up to found string
                int pos = inBuffer.indexOf(stringFound);
                int size = pos + stringFound.length();
                result = inBuffer.substring(0, size);
                
                // Delete everything up to found string
                inBuffer.delete(0, size);
            }
        }
        
        return result;
    }
    
    public void purgeReadBuffer() {
        if (inBuffer != null) {
            synchronized (inBuffer) {
                if (inBuffer.length() > 0) {
                    inBuffer.delete(0, inBuffer.length());
                }
            }
        }
    }

    @Deprecated
    public String getPromptString() {
        return this.promptSign;
    }
    
    public void setPromptSign(String prompt){
        // The single-argument form clears any previously set alternative prompt.
        setPromptSign(prompt, null);
    }

    public void setPromptSign(String prompt, String alt){
        this.promptSign = prompt;
        this.promptSignAlt = alt;
    }

    public String getPromptSign() {
        return promptSign;
    }
    
    public String getPromptSignAlternative() {
        return this.promptSignAlt;
    }
    
    public UserSettings getUserSettings() throws ConnectionException, IOException {
        if (!isConnected()) {
            throw new ConnectionException("No connection");
        }
        
        UserSettings userSettings = null;
        // Every type other than MICROSOFT, including UNDETERMINED, takes the POSIX path.
        if (getServerType().equals(ServerType.MICROSOFT)) {
            userSettings = getUserSettingsForWindows();
        } else {
            userSettings = getUserSettingsForUnix();
        }

        return userSettings;
    }

    /**
     * Handling for microsoft-servers.
     * 
     * @return
     * @throws ConnectionException
     * @throws IOException
     */
    private UserSettings getUserSettingsForWindows() throws ConnectionException, IOException {
        UserSettings userSettings = new UserSettings();
        
        // Microsoft server: 
        // Telnet sequence with microsoft windows servers is as follows:
        // (1) login:(x)
        // (2) password:(y)
        // (3) <username>
        // Win pwr shell(u) 
        
        // With (y) ... can occur "Login was unsuccessful" ... as answer on   
        // logins for example with wrong user name.
                
        // (u) is in the user settings stored as prompt for Microsoft Windows Servers 
        userSettings.setPrompt(">");
        
        // Retrieve username
        String cmd = "echo %USERNAME%";
        write(cmd);
        StringBuffer sb = new StringBuffer();
        // This is the same deadline rule as read(long). Without a positive timeout, the loop
        // repeats until a username is found.
        long timeToTimeout = (this.timeout > 0) ? System.currentTimeMillis() + this.timeout : -1;
        do {
            String s = read(this.timeout);
            sb.append(s);
            
            // This means the command was sent and we can start searching
            if (sb.length() >= cmd.length()) {
                // Check for prompt
                if (sb.indexOf(userSettings.getPrompt()) >= 0) {
                    // CR and LF are both delimiters, so "echo %USERNAME%\r\nname\r\nC:\>" yields
                    // the echoed command first and the username second.
                    StringTokenizer tokenizer = new StringTokenizer(sb.toString(), "\n\r");
                    
                    // Skip cmd
                    tokenizer.nextToken();
                    // Should be the username
                    userSettings.setUsername(tokenizer.nextToken());
                }
            }
        } while (userSettings.getUsername() == null && (timeToTimeout == -1 || System.currentTimeMillis() < timeToTimeout));
            
        return userSettings;
    }

    /**
     * Handling for all other server types (posix).
     * 
     * @return
     * @throws ConnectionException
     * @throws IOException
     */
    private UserSettings getUserSettingsForUnix() throws ConnectionException, IOException {
        UserSettings userSettings = new UserSettings();
        
        // First we need to retrieve some data. We cannot simply send a <CR>
        // and expect the login name and the prompt, because e.g. at the login
        // prompt of a UNIX machine we only get a simple <CR> as answer. So we
        // rather send an innocent "whoami" command which should give us the
        // information we need. This command may be different on other systems.
        String cmd = CMD_WHOAMI;
        write(cmd);
        
        StringBuffer sb = new StringBuffer();
        long timeToTimeout = (this.timeout > 0) ? System.currentTimeMillis() + this.timeout : -1;
        
        // Loop until getting the username or the timeout expired
        do {
            // The whole exchange is accumulated in sb because the echo, the answer and the prompt
            // may arrive over several reads.
            String retrievedData = read(this.timeout);
            // Append the new data to the buffer
            sb.append(retrievedData);
            
            // Check if the command has already been echoed
            int pos = sb.indexOf(cmd);
            if (pos != -1) {
                // Don't forget carriage return
                int nlPos = pos + cmd.length() + 1;

                // Just wait longer if only the first answer-char is visible until now
                if (nlPos < sb.length()) {
                    char c = 0;
                    try {
                        // One more time: always wait for at least one more char in the answer.
                        c = sb.charAt(nlPos);
                    } catch (StringIndexOutOfBoundsException e) {
                        getLogger().error("Bug detected: PRJ9001-101: trying to read past string length");
                        getLogger().error("sb    = [" + sb.toString() + "]");
                        getLogger().error("nlPos = " + nlPos);
                        continue;
                    }
                    
                    // Any character other than LF at that position means the echo is not complete
                    // yet, so the loop reads again.
                    if (c != '\n') {
                        // Will cause another read-iteration in the loop 
                        continue;
                    }
                }
                
                // Now cmd has been echoed, so let's remember the rest as user-name
                pos = nlPos + 1;
                nlPos = sb.indexOf("\n", pos);
                if (nlPos != -1) {
                    // The -1 drops the CR before the LF. In the example above, substring(8, 12)
                    // gives "root", and the prompt becomes "$ ".
                    userSettings.setUsername(sb.substring(pos, nlPos - 1));
                    
                    // For prompt sign let's take what is after the last newline
                    pos = sb.lastIndexOf("\n");
                    userSettings.setPrompt(sb.substring(pos + 1));
                }
            }
        } while ((userSettings.getUsername() == null) && (userSettings.getPrompt() == null) &&
                 ((timeToTimeout == -1) || (System.currentTimeMillis() < timeToTimeout)));
            
        return userSettings;
    }
    
    /**
     * Marks whether the host supports auto-login as root.
     * 
     * @param enabled
     */
    public void setAutoRootLoginSupported(boolean enabled) {
        this.autoRootLoginSupported = enabled;
    }
    
    public boolean isAutoRootLoginSupported() {
        return autoRootLoginSupported;
    }
    
    /**
     * promptSign must be set before calling, because it is searched for in the host's first
     * answer.
     */
    public void performPasswordAuthentication(String password) throws Exception {
        // Define string to wait for. Depending on the host type we have to handle different
        // strings for the password.
        String passwordStr = TELNET_PASSWORD_STR;
        // Is there a Microsoft Telnet Server where the password string uses not the capital 'P'?
        if (ServerType.MICROSOFT.equals(getServerType()) ) {
            passwordStr = TELNET_PASSWORD_STR_MICROSOFT;
        }
            
        // Check if host requests password or directly prompt (access automatically already granted)
        StringBuilder loginSB = new StringBuilder();
        int pwPos = -1;
        int prPos = -1;
        // read returns null on timeout, so this loop keeps waiting for as long as the connection
        // stays up. It ends only when the password request or the prompt is seen, or the
        // connection drops.
        while (pwPos == -1 && prPos == -1 && isConnected()) {
            String s = read(this.timeout);
            if (s != null) {
                loginSB.append(s);
                pwPos = loginSB.indexOf(passwordStr);
                prPos = loginSB.indexOf(this.promptSign);
            }
        }
        
        // The password request is checked first, so if both strings arrived together, the password
        // path is taken.
        if (pwPos != -1) {
            // Host requested password
            
            // Check if we have a password to send
            if (password == null) {
                // Raise exception, because we would not know what to send
                throw new Exception("Password required for login!");
            }
            
            // Send password
            write(password);

            // Wait for host answer. We not only expect the prompt, but also some indications
            // for login failure or timeout.
            long dueTime = System.currentTimeMillis() + this.timeout;
            StringBuffer postLogin = new StringBuffer(0);
            boolean gotPrompt = false;
            do {
                String s = read(this.timeout);
                if (s != null) {
                    // Keep all received data so the checks below see the complete answer
                    postLogin.append(s);
                }
                
                // Check whether we already have the prompt
                if (postLogin.indexOf(this.promptSign) != -1) {
                    gotPrompt = true;
                } else if ((this.promptSignAlt != null) && (postLogin.indexOf(this.promptSignAlt) != -1)) {
                    gotPrompt = true;
                } else if (postLogin.indexOf(TELNET_ERR_LOGIN_TIMEOUT) != -1) {
                    throw new Exception(TELNET_ERR_LOGIN_TIMEOUT);
                } else if (postLogin.indexOf(TELNET_ERR_LOGIN_INCORRECT) != -1) {
                    throw new Exception(TELNET_ERR_LOGIN_INCORRECT);
                } else if (postLogin.indexOf(TELNET_ERR_INCORRECT_PASSWORD) != -1) {
                    throw new Exception(TELNET_ERR_INCORRECT_PASSWORD);
                }
            } while ((gotPrompt == false) && ((this.timeout <= 0) || (System.currentTimeMillis() < dueTime)));

            if (gotPrompt == false) {
                throw new Exception("Login sequence timed out");
            }
        } else if (prPos != -1) {
            // Host does not request password but directly sent prompt; only check for an unknown user
            if (loginSB.indexOf("user") != -1 && loginSB.indexOf("does not exist") != -1) {
                throw new Exception(TELNET_ERR_USER_DOES_NOT_EXIST);
            }
        } else {
            // Neither password request nor prompt sign received
            throw new Exception("Waiting for password or prompt timed out.");
        }

    }
    
    
    /**
     * The expected format is "name:pwd@server:port>proxy:port", with the credentials and proxy
     * parts optional. For example, "user:pw@host:23>gw:2323" gives name=user, pwd=pw, server
     * host/23 and proxy gw/2323.
     */
    protected Properties parseConnectionString(String connectionString) throws Exception {
        Properties p = new Properties();
        
        String cs = connectionString;
        // Check if special authentication name and password are provided
        int pos = cs.indexOf("@");
        // The first '@' splits off the credentials, so neither the name nor the password can
        // contain '@'. pos > 0 means a leading '@' is not taken as a separator.
        if (pos > 0) {
            // Cut user name and password from connection string
            String sub = cs.substring(0, pos);
            cs = cs.substring(pos + 1);
            
            // Check if we also have a password
            pos = sub.indexOf(":");
            // Only the first ':' separates the name from the password, so the password may contain
            // ':' but the name may not.
            if (pos > 0) {
                // User name and password found
                
                // First part until ':' is user name
                String s = sub.substring(0, pos);
                p.setProperty(CS_AUTH_NAME, s);
                
                // After ':' is password
                s = sub.substring(pos + 1);
                p.setProperty(CS_AUTH_PWD, s);
            } else {
                p.setProperty(CS_AUTH_NAME, sub);
            }
        }
            
        // Check if we have to use a proxy server in order to get an access to the destination server
        pos = cs.indexOf(">");
        // Everything after the first '>' describes the proxy. Its port is required, otherwise an
        // exception is thrown.
        if (pos > 0) {
            // Yes there is a proxy server.
            
            // First cut the information for the proxy server from the connection string
            String sub = cs.substring(pos + 1);
            
            // Check proxy server name and port number
            pos = sub.indexOf(":");
            if (pos > 0) {
                // Proxy server seems to be valid.
                // Get address and port
                String s = sub.substring(0, pos);
                p.setProperty(CS_PROXY_ADDRESS, s);
                sub = sub.substring(pos + 1);
                try {
                    // Parsing and re-formatting normalises the port, e.g. "023" is stored as "23".
                    int i = Integer.parseInt(sub);
                    p.setProperty(CS_PROXY_PORT, Integer.toString(i));
                } catch (NumberFormatException e) {
                    throw new Exception("Proxy server port is not a valid number (" + sub + ")");
                }
            } else {
                // Missing port number
                throw new Exception("Missing proxy port");
            }
            
            // Connection string now contains only the information about the destination server
            cs = cs.substring(0, cs.indexOf(">"));
        }
        
        // Extract destination server name and port
        pos = cs.indexOf(":");
        // If the server part has no ':' (or starts with one), neither the server address nor the
        // port is set.
        if (pos > 0) {
            String sub = cs.substring(0, pos);
            p.setProperty(CS_SERVER_ADDRESS, sub);
            
            cs = cs.substring(pos + 1);
            try {
                int i = Integer.parseInt(cs);
                p.setProperty(CS_SERVER_PORT, Integer.toString(i));
            } catch (NumberFormatException e) {
                throw new Exception("Server port is not a valid number (" + cs + ")");
            }
        }
        
        return p;
    }

    
    public abstract String getConnectionID();
    
    protected abstract int readNextByte() throws ConnectionException, IOException;

    /**
     * Writes a string to the specific stream, appends a new line character.
     * Implementation will decide about how the new line character is appended.
     * @param data
     * @throws ConnectionException
     * @throws IOException
     */
    protected abstract void write(String data) throws ConnectionException, IOException;
    public abstract String executeCommand(String command, long timeout) throws ConnectionException, IOException;

    public String getID() {
        return this.id;
    }
    
    public CommunicationData receive() throws ConnectionException {
        // Check connection
        if (!isConnected()) {
            throw new ConnectionException("No connection");
        }
        
        // Read data
        String s = read(this.timeout);
        // A null from read means the timeout expired with no data, which is reported as a
        // TelnetClientTimeoutException.
        if (s != null) {
            return new CommunicationData(s, null);
        } else {
            throw new ConnectionException(new TelnetClientTimeoutException());
        }
    }
    
    public void send(CommunicationData data) throws ConnectionException {
        // Check connection
        if (!isConnected()) {
            throw new ConnectionException("No connection");
        }
        
        try {
            // Send data
            String cmd = data.getCommandAsString();
            write(cmd);
        } catch (IOException e) {
            throw new ConnectionException("Send failed", e);
        }
    }
    
    
    // Read data from socket to inBuffer
    protected class ReaderThread extends Thread {
        private volatile boolean stopRunning;
        
        public ReaderThread() {
            // Thread name includes the connection ID so it differs for each connection
            super("BaseTelnetConnector_ReaderThread_" + getConnectionID());
            // Creating the thread installs a fresh buffer, so data still held in the previous
            // buffer is no longer seen by read or waitForStrings.
            inBuffer = new StringBuffer();
            getLogger().debug(getName() + " --- CREATED");
        }
        
        @Override
        public void run() {
            getLogger().debug(getName() + " --- STARTED");
            
            while (!stopRunning) {
                // Read next byte
                try {
                    int c = readNextByte();
                    // -1 is skipped rather than ending the loop; the thread stops only through
                    // stopRunning().
                    if (c != -1) {
                        // Got data
                        synchronized (inBuffer) {
                            inBuffer.append((char) c);
                        }
                    }
                } catch (Exception e) {
                    // If thread instance was stopped, the error can be ignored.
                    getLogger().error(getName() + " -- Error reading data: " + e.getMessage());
                    if (!stopRunning) {
                        // Only a "Connection reset" error ends the thread. Any other read error is
                        // logged and reading continues.
                        if (e.getMessage() != null && e.getMessage().indexOf("Connection reset") != -1) {
                            getLogger().error(getName() + " -- connection has been reset ==> Connection with server is lost!");
                            
                            try {
                                // Call disconnect explicitely so that the connection switches to disconnected.
                                disconnect();
                            } catch (Exception e2) {
                            	//giving exceptions is a normal behavior here
                            } finally {
                                // No exceptions allowed, because here we must make sure that thread stops.
                                stopRunning();
                            }
                        }
                    } else {
                        getLogger().error(" --> Thread has been stopped, so this error can be ignored.");
                    }
                }
            }
            
            getLogger().debug(getName() + " --- STOPPED");
        }
        
        public void stopRunning() {
            this.stopRunning = true;
        }
    } // End inner class ReaderThread


	public ServerType getServerType() {
		return this.serverType;
	}

	public void setServerType(ServerType serverType) {
		this.serverType = serverType;
	}
}
