package com.ralletor.jni.serialcomm;

import com.ralletor.util.lang.HostInfo;

/**
 * JNI interface to the native Serial Communications API to interface with the RS-232 ports.
 * An object of this class must be created before communicating with the native Serial Comm library.
 */
public class SerialCommJNI {

    // Baud Rates
    public static final int BAUDRATE_9600 = 9600;
    public static final int BAUDRATE_19200 = 19200;
    public static final int BAUDRATE_115200 = 115200;

    // Data Bits
    public static final int DATABITS_5 = 5;
    public static final int DATABITS_6 = 6;
    public static final int DATABITS_7 = 7;
    public static final int DATABITS_8 = 8;

    // Stop Bits
    public static final int STOPBITS_1 = 1;
    public static final int STOPBITS_2 = 2;

    // Parity
    public static final int PARITY_NONE = 0;
    public static final int PARITY_ODD = 1;
    public static final int PARITY_EVEN = 2;

    // Flow Control
    public static final int FLOWCTRL_DTR = 0x20;
    /**
     * The DTR and RTS bits do not overlap the mode values 1, 2, 4 and 8, so one of each can be
     * ORed. For example, FLOWCTRL_RTS | FLOWCTRL_HANDSHAKE is 0x44, or 68.
     */
    public static final int FLOWCTRL_RTS = 0x40;
    public static final int FLOWCTRL_DISABLED = 1;
    public static final int FLOWCTRL_ENABLED = 2;
    public static final int FLOWCTRL_HANDSHAKE = 4;
    public static final int FLOWCTRL_TOGGLE = 8;

    // Error Codes ************************************************************************
    // No Error:
    public static final int ERROR_NONE                          = 0;
    // Errors < 0 *************************************************************************
    public static final int ERROR_INVALID_PORT_ID               = -10;
    /**
     * The negative codes from -10 to -18 are the failures openConnection can report in place of a
     * connection ID, which is otherwise zero or more.
     */
    public static final int ERROR_NO_FREE_HANDLES               = -11;
    public static final int ERROR_OPEN_CONN_FAILED              = -12;
    public static final int ERROR_SETCOM_FAILED                 = -13;
    public static final int ERROR_REGISTRATION_FAILED           = -14;
    public static final int ERROR_INVALID_BAUDRATE              = -15;
    public static final int ERROR_INVALID_DATABITS              = -16;
    public static final int ERROR_INVALID_STOPBITS              = -17;
    public static final int ERROR_INVALID_PARITY                = -18;
    /**
     * This code is set apart from the opening errors and applies to calls that take a connection
     * ID.
     */
    public static final int ERROR_INVALID_CONNECTION_ID         = -30;

    // Library names
    private static String libraryName = "SerialComm_JNI";
    /**
     * Used only on Mac OS X 10.6 and later, as chosen by getNativeLibraryName.
     */
    private static String libraryName_64 = "SerialComm_JNI_64";

    // Loading the native library status
    // -1 -> loading the library failed
    //  0 -> library not loaded
    //  1 -> library was loaded
    private static int loadStatus = 0;
    /**
     * Stays null unless the load attempt threw.
     */
    private static Throwable loadError;

    static {
        // if I know it's not loaded, try to load it
        if (loadStatus == 0) {
            try {
                // System.loadLibrary maps the base name to the platform file name, so no prefix or
                // extension is given here.
                System.loadLibrary(getNativeLibraryName());
                loadStatus = 1;
            } catch (Throwable e) {
                // A failed load is recorded as -1 with its cause and is not retried, because this
                // block runs only once.
                loadStatus = -1;
                loadError = e;
            }
        }
    }

    // On Mac OS X 10.6 and later the 64 bit variant of the native library is used
    private static String getNativeLibraryName()
    {
        // Every host other than a qualifying Mac OS X version, and any version string that does
        // not parse, loads the default library name.
        String macNativeLibraryName = libraryName;

        if(HostInfo.isMacOSX())
        {
            String osVersion = System.getProperty("os.version");
            String majorVersion = null;
            String minorVersion = null;
            try
            {
                int i = 0;
                // A version with no dot at all, such as "10", never reaches the 64-bit choice.
                if ((i = osVersion.indexOf(".")) != -1)
                {
                    majorVersion = osVersion.substring(0, i);
                    // A major version below 10 keeps the default name without looking at the minor
                    // part.
                    if (Integer.parseInt(majorVersion) >= 10)
                    {
                        osVersion = osVersion.substring(i + 1, osVersion.length());
                        if ((i = osVersion.indexOf(".")) != -1)
                        {
                            minorVersion = osVersion.substring(0, i);
                        }
                        else
                        {
                            // With no second dot, as in "10.6", the whole remainder is the minor
                            // version.
                            minorVersion = osVersion;
                        }

                        // Short-circuit means the minor part is parsed only when the major is
                        // exactly 10. So "10.6.8" and "11.2" select the 64-bit name, while
                        // "10.5.8" keeps the default.
                        if (Integer.parseInt(majorVersion) > 10 || Integer.parseInt(minorVersion) >= 6)
                        {
                            macNativeLibraryName = libraryName_64;
                        }
                    }
                }
            }
            catch (NumberFormatException e)
            {
            }
        }
        
        return macNativeLibraryName;
    }

    
    /*******************************************************************************************
     * @return int loadStatus - status of loading the native library
     */
    public int getLoadStatus() {
        // Status is shared by all instances, since the library is loaded once per class.
        return loadStatus;
    }

    /*******************************************************************************************
     * @return boolean isLoaded
     */
    public boolean isLoaded() {
        return loadStatus == 1;
    }

    /*******************************************************************************************
     * This method is used to return the error that occurred when loading the native Serial
     * Communications library.
     * @return Throwable thrown loadError
     */
    public Throwable getLoadError() {
        // Null when loading succeeded.
        return loadError;
    }

    
    public String getLibraryName() {
        // Always returns the base name, even on hosts where the 64-bit variant was selected for
        // loading.
        return libraryName;
    }

    /*******************************************************************************************
     * This method is used to open a serial connection to a remote serial modem.
     * @param String portID - identifying the serial port (i.e. COM1, ttyUSB0, cu.keyspan1)
     * @param int baudRate - identifying the baud rate of the connection
     * @param int dataBits - data bits (5, 6, 7, or 8)
     * @param int stopBits - stop bits (1 or 2)
     * @param int parity - parity (0 = none, 1 = odd, or 2 = even)
     * @return int connectionID - identifying the connection (to the remote serial modem),
     * >= 0 if OK
     * < 0 if an error occurs
     */
    public native int openConnection(String portID, int baudRate, int dataBits, int stopBits, int parity);

    /*******************************************************************************************
     * This method is used to close an established serial connection.
     * @param int connectionID - identifying the connection (to the remote serial modem)
     * @return boolean success - indicates the success or failure of the operation.
     * true indicates success
     * false indicates failure
     */
    public native boolean closeConnection(int connectionID);

    /*******************************************************************************************
     * This method is used to send a block of data to the remote serial modem.
     * @param int connectionID - identifying the connection (to the remote serial modem)
     * @param byte[] data - the data being sent to the remote serial modem.
     * @param int dataSize - number of bytes to send
     * @return int status - indicating the success or failure of the operation.
     * >= 0 indicates the number of bytes written.
     * < 0 indicates failure with one of the error conditions above.
     */
    public native int sendDataBlock(int connectionID, byte[] data, int dataSize);

    /*******************************************************************************************
     * This method is used to receive a block of data from the remote serial modem.
     * @param int connectionID - identifying the connection (to the remote serial modem)
     * @return byte[] data - the data destined for the calling method from the remote serial modem.
     */
    public native byte[] receiveDataBlock(int connectionID);

    /*******************************************************************************************
     * This method is used to check for data received on the specified port.
     *
     * @return Number of bytes available in internal buffer.
     */
    public native int peek(int connectionID);

    /*******************************************************************************************
     * This method is used to enable/disable the flow control settings for the serial port.
     * @param 	int connectionID - identifying the connection
     * @param 	int flowControl - flow control settings for the serial port, a combination of
     *  				FLOWCTRL_DTR / FLOWCTRL_RTS with one of FLOWCTRL_DISABLED,
     *  				FLOWCTRL_ENABLED, FLOWCTRL_HANDSHAKE or FLOWCTRL_TOGGLE
     * @return boolean success - indicates the success or failure of the operation.
     *******************************************************************************************/
    public native boolean setFlowControl(int connectionID, int flowControl);

    /*******************************************************************************************
     * This method is used to query the flow control settings of the serial port.
     *
     * @param connectionID
     * @param flowControlDisableFlags
     * @return flow control settings of the serial port
     */
    public native int getFlowControl(int connectionID, int flowControlDisableFlags);


    /*******************************************************************************************
     * This method is used to get a list of available serial ports that are supported
     * by the Serial Communications API.
     * @return  String[] - array of strings of ports available and supported by the Serial
     *                     Communications API
     *******************************************************************************************/
    public native String[] getAvailablePortIDs();

    /*******************************************************************************************
     * This method is used to return the last error code returned by the JNI.
     * @return int - error code
     *******************************************************************************************/
    public native int getLastErrorCode();

    /*******************************************************************************************
     * This method is used to return the version of the JNI library.
     * @return string containing the version
     *******************************************************************************************/
    public native String getLibVersion();

    /*******************************************************************************************
     * This method is used to return a description of the library.
     * @return string containing the description
     *******************************************************************************************/
    public native String getLibDescription();
    
    
    public native String getLibPlatform();
    
    
    public native String getLibVendor();


    /*******************************************************************************************
     * This method is used to return the maximum allowable handles which limits the maximum number
     * of open serial ports.
     * @return int maximum allowable handles: max ports
     *******************************************************************************************/
    public native int getMaxHandles();

} /* end of SerialCommJNI Class */
