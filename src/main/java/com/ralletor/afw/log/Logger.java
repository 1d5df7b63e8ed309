package com.ralletor.afw.log;

import com.ralletor.afw.Framework;
import com.ralletor.afw.plugin.Plugin;
import com.ralletor.afw.plugin.PluginException;
import com.ralletor.afw.plugin.PluginManager;
import com.ralletor.util.Assert;
import com.ralletor.util.io.FileUtils;
import com.ralletor.util.io.UniqueFileFilter;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The base class for any logging.
 * It should be used as follows:
 * <ol>
 * <li>Get a logger object by calling getInstanceFor(someObject);
 * <li>Use this object to log into the logging file by calling info("ABC");
 * <li>In the logging file, a line
 *     <code>ddd | <<INFO>> ABC (in category)</code> will appear.
 * <li><b>Keep in mind that there are additional debugging and warning/error methods!</b>
 * Use the appropriate methods for you purposes.
 * </ol>
 *
  */
public abstract class Logger implements Plugin {

	/** Debug information */
	public static final byte DEBUG = 0;
	/** Informational message */
	public static final byte INFO = 1;
	/** Warning */
	public static final byte WARNING = 2;
	/** Error */
	public static final byte ERROR = 3;
	/** Fatal error */
	public static final byte FATAL = 4;

        /**
         * Same directory and name pattern as JavaLogger's, so both cleanup methods look at the
         * same log_*.log files.
         */
        private static String LOGFILE_PREFIX = "log_";
        private static String LOGFILE_SUFFIX = ".log";
        private static String LOGFILE_PATH = "log";

	/**
	 * One cached logger per category, filled by getInstanceFor and emptied by unloadAll.
	 */
	private static Map<String, Plugin> loggers = new HashMap<String, Plugin>();
	private static byte logLevel;
	/**
	 * Kept after closeFile, so reopening appends to the same file rather than creating a new one.
	 */
	protected static File logFile;
	protected static PrintWriter logWriter;
	/**
	 * The queue thread of a logger implementation that writes asynchronously, or null.
	 */
	protected static LogThread logThread;
	protected String category;
	private static boolean toFile = true;
	private static boolean canDelete = false;
	/**
	 * Passed as minAge by cleanupLogFiles().
	 */
	private static int nrOfDaysToKeepFiles = 20;  // change the default to keep the files, don't make it to be 0 cause, that's too less !!!
        
        static {
                // DEBUG 0 < INFO 1 < WARNING 2 < ERROR 3 < FATAL 4; DefaultLogger drops types
                // below this.
                logLevel = INFO;
        }

	public Logger() {};

	public String getID()
	{
		// getInstanceFor asks PluginManager for the class registered under this "LOG" ID.
		return "LOG";
	}

	public abstract void log(byte type, String message);
        
	public abstract void log(byte type, String message, Throwable exception);

	public void onLoad() throws PluginException
	{
		/* noop */
	}

	public void onUnload() throws PluginException
	{
		/* noop */
	}

	/**
	 * Sets an optional text describing the subject of the logging (e.g. the
	 * object instance that will log its events.)
	 *
	 * @param cat Name of Class/Object/whatever for the details of this Log-Message
	 */
	public void setCategory(String cat)
	{
		category = cat;
	}

	/**
	 * Return the optional text describing the subject of the logging (e.g. the
	 * object instance that will log its events.)
	 * <p>
	 * @returns The type/category specified using setCategory, or null
	 */
	public String getCategory()
	{
		return category;
	}

	/**
	 * Write a debug information message into the log file. The message is
	 * prepended with the format ddd | <<DEBUG>> Text, where ddd is set
	 * automatically from the current system time. This method is used for writing
	 * debugging information. Use the more  specific types warning() or error()
	 * for warnings and error messages.
	 *
	 * @param message The string that should be written into the log file
	 */
	public void debug(String message)
	{
		log(DEBUG, message);
	}

	/**
	 * Write a information message into the log file. The message is prepended
	 * with the format ddd | <<INFO>> Text, where ddd is set
	 * automatically from the current system time.
	 *
	 * @param message The string that should be written into the log file
	 */
	public void info(String message)
	{
		log(INFO, message);
	}

	/**
	 * Write a warning message into the log file. The message is prepended 
	 * with the format ddd | <<WARNING>> Text, where  ddd is set
	 * automatically from the current system time. The warning message is
	 * mainly for debugging purpose and indicates a potential problem.
	 *
	 * @param message The string that should be written into the log file
	 */
	public void warning(String message)
	{
		log(WARNING, message);
	}

	/**
	 * Write an error message into the log file. The message is prepended 
	 * with the format ddd | <<ERROR>> Text, where  ddd is set
	 * automatically from the current system time. The error message indicates a
	 * potential problem. Functionality is affected.
	 *
	 * @param message The string that should be written into the log file
	 */
	public void error(String message)
	{
		log(ERROR, message);
	}

    /**
     * Write an error message into the log file. The message is prepended 
     * with the format ddd | <<ERROR>> Text, where  ddd is set
     * automatically from the current system time. The error message indicates a
     * potential problem. Functionality is affected.
     * 
     * In addition, the exception is taken and the stacktrace is printed in the 
     * logfile.
     * 
     * @param message The string that should be written into the log file
     * @param exception The exception to log
     */
    public void error(String message, Throwable exception)
    {
        log(ERROR,message,exception);
    }
    
	/**
	 * Write a fatal error message into the log file. The message is prepended 
	 * with the format ddd | <<FATAL>> Text, where  ddd is set 
	 * automatically from the current system time. A fatal error message indicates that 
	 * the application may be stopped due the extreme problem, std.io access not possible
	 * 
	 * @param message The string that should be written into the log file
	 */
	public void fatal(String message)
	{
		log(FATAL, message);
	}
    
    /**
     * Write an fatal error message into the log file. The message is prepended 
     * with the format ddd | <<FATAL>> Text, where  ddd is set
     * automatically from the current system time. The fatal error message indicates 
     * a fatal problem. Functionality is affected.
     * 
     * In addition, the exception is taken and the stacktrace is printed in the 
     * logfile.
     * 
     * @param message The string that should be written into the log file
     * @param exception The exception to log
     */
    public void fatal(String message, Throwable exception)
    {
        log(FATAL,message,exception);
    }
    
	/**
	 * Return the logger for the given category.
	 * <p>
	 * If no logger of this named category has been stored, a new instance
	 * of the LOG plugin is created and stored for it.
	 * @return the logger, or null if none could be created
	 */
	public static synchronized Logger getInstanceFor(String cat)
	{
		Logger log = null;
		// Only successfully created loggers are cached, so a failing lookup is retried on every
		// call.
		log = (Logger)loggers.get(cat);
		if (log == null)
		{
			// Null when no LOG plugin is registered; null is then returned.
			String path = PluginManager.getInstance().getPluginClassName("LOG");
			if (path != null)
			{
				try
				{
					Plugin p = PluginManager.createPluginInstance(path);
					// A plugin that is not a Logger is reported through Assert and is not cached;
					// null is returned.
					if (p instanceof Logger)
					{
						log = (Logger)p;
						log.setCategory(cat);
						loggers.put(cat, p);
					}
					else
						Assert.assertTrue(false, "WARNING: Expected plugin '"+path+"' to be a logger. It is not!");
				}
				catch(ClassNotFoundException e)
				{
					System.out.println("Failed to create an instance of logger '"+path+"' : "+e.getMessage());
				}
				catch(PluginException e)
				{
					System.out.println("Failed to create an instance of logger '"+path+"' : "+e.getMessage());
				}
			}
		}
		return log;
	}

	/**
	 * Gets an instance of the default logger with a category based on
	 * the class name passed in.
	 * @param className the type the category string the logger will belong to
	 * @return the default logger
	 */
        public static Logger getInstanceFor(Class className)
        {
                return getInstanceFor(className.getName()); 
        }

	/**
	 * Gets an instance of the default logger with a category based on
	 * the class name of the object passed in.
	 * @param object the object the category string the logger will belong to
	 * @return the default logger
	 */
        public static Logger getInstanceFor(Object object)
        {
                // Throws NullPointerException for a null object.
                return getInstanceFor(object.getClass().getName());
        }
        
	/**
	 * Enables or disables logging the messages to file
	 *
	 * @param b
	 */
	public static void setLoggingToFileEnabled(boolean b)
	{
		toFile = b;
	}

	/**
	 * Whether the messages are logged to file, yes or no
	 *
	 * @return true if logged to file, false otherwise
	 */
	public static boolean isLoggingToFileEnabled()
	{
		return toFile;
	}

	/**
	 * Sets the bool that indicates whether the log file may be
	 * automatically removed after execution
	 *
	 * @param b may the logfile be deleted
	 */
	public static void setLogFileCanBeDeleted(boolean b)
	{
		canDelete = b;
	}

	/**
	 * May the logfile be automatically removed
	 *
	 * @return true when logile can be removed, false otherwise
	 */
	public static boolean isLogFileCanBeDeleted()
	{
		return canDelete;
	}

	/**
	 * set the number of days to keep for a LogFile.
	 * Days to keep parameter exists, so that logs for an older period could be checked back again.
	 */
	public static void setNumberOfDaysToKeepLogFiles(int nr)
	{
		nrOfDaysToKeepFiles = nr;
	}

	/**
	 * returns the number of days to keep for a LogFile.
	 * Days to keep parameter exists, so that logs for an older period could be checked back again.
	 */
	public static int getNumberOfDaysToKeepLogFiles()
	{
		return nrOfDaysToKeepFiles;
	}

	/**
	 * Cleans up the old logfiles found in the log directory.
	 * If a logFile is not used, and its age is bigger than the age to keep then all that file is removed.
	 * Please see getExistingLogFiles(int minAge) for more details
	 * 
	 * @return The number of files removed.
	 */
	public static int cleanupLogFiles()
	{
		return cleanupLogFiles(nrOfDaysToKeepFiles);
	}


	/**
	 * Cleans up the old logfiles found in the log directory. 
	 * If a logFile is not used, and its age is bigger than minAge then all that file is removed
	 * Please see getExistingLogFiles(int minAge) for more details
	 * 
	 * @return The number of files removed.
	 */
	public static int cleanupLogFiles(int minAge)
	{
		List<String> filesToDelete = getExistingLogFiles(minAge);
		int cnt = 0;
		for (String s : filesToDelete)
		{
			// logFile stays set after closeFile, so the current file is skipped here even during
			// unloadAll.
			if (!s.equals(Logger.getLogFilename()))
			{
				File f = new File(s);
				if (f.exists())
				{
					f.delete();
				}
				// Counted even when the file no longer existed.
				cnt++;
			}
		}
		return cnt;
	}

	/**
	 * Unload the loggers
	 *
	 * Call this method right before exiting the application.
	 * It unloads all loaded loggers
	 */
	public static void unloadAll()
	{
		synchronized (Logger.class)
		{
		Collection values = loggers.values();
		Iterator i = values.iterator();
		while(i.hasNext())
		{
			Logger l = (Logger)i.next();
			try
			{
				// A failure in one logger is ignored so the others are still unloaded.
				l.onUnload();
			}
			catch(PluginException e){}
		}
		// Cleared before closing; a getInstanceFor call after this creates fresh loggers.
		loggers.clear();
		}

		// Flush the log file, close the file.
		Logger.closeFile(false);

		// If the file was not enabled and may be deleted, delete it
		if (!toFile && canDelete)
		{
			// Deletion comes after the close, so the writer no longer holds the file.
			if (Logger.getLogFilename() != null)
			{
				File f = new File(Logger.getLogFilename());
				FileUtils.remove(f, true);
			}
		}

		// Clean up old log files.
		Logger.cleanupLogFiles();

	}

	/**
	 * Returns the absolute path and name of the logfile
	 *
	 * @return String with name of logfile, or null
	 */
	public static String getLogFilename()
	{
		return (logFile != null ? logFile.getAbsolutePath() : null);
	}

	/**
	 * Sets the global log level (defaulted to INFO (levels DEBUG and lower won't be logged)
	 *
	 * @param l The new log level. should be one of the constants in Logger
	 */
	public static void setLogLevel(byte l)
	{
		// Not range-checked; with DefaultLogger, a value above 4 drops every message.
		logLevel = l;
	}

	/**
	 *  Gets the global log level
	 *
	 * @return The current log level. should be one of the constants in Logger
	 */
	public static byte getLogLevel()
	{
		return logLevel;
	}

	/**
	 * Checks the logFile status and creates a new one if no logFile is present
	 */
	protected static boolean checkLogToFile()
	{
		boolean ok = false;
		// Never writes a file when running as an applet or when file logging is disabled; returns
		// false then.
		if (!Framework.isRunningAsApplet() && isLoggingToFileEnabled())
		{
			if (logWriter == null)
			{
				if (logFile == null)
				{
                                        // Created only once per process; a reopen reuses it.
                                        logFile = FileUtils.createUniqueFile(LOGFILE_PREFIX, LOGFILE_SUFFIX,
                                                LOGFILE_PATH);
				}
				try
				{
					// Append mode, so a reopen after closeFile continues the same file.
					logWriter = new PrintWriter(new FileWriter(logFile, true));
				}
				catch(Exception e)
				{
					// On failure logWriter stays null and the next call tries again.
					System.out.println("Error in logger: could not open log file: "+e.getMessage());
				}
			}
			ok = (logWriter != null);
		}
		return ok;
	}

	/**
	 * determines the file name of the files in the directory LOGFILE_PATH and adds them to a list.
	 * Openend files added are also present, the extra work to remove these is a speed issue.
	 * 
	 * @param minAge the minimum age of the files to incorporated in the list
	 * 
	 * @return The List of file names which match the pattern and the age
	 */
	protected static List<String> getExistingLogFiles(int minAge)
	{
		List<String> files = new ArrayList<String>();
		File logDir = new File(LOGFILE_PATH);
		if (logDir.exists() && logDir.isDirectory())
		{
                        File matches[] = logDir.listFiles(new UniqueFileFilter(LOGFILE_PREFIX, LOGFILE_SUFFIX, minAge));
			for (int i = 0; i < matches.length; i++)
			{
				files.add(matches[i].getAbsolutePath());
			}
		}
		return files;
		
	}

	/**
	 * Close the log file and empty the logwriter.
	 *
	 * @param reopen Re-open the logfile after the close.
	 */
	public static void closeFile(boolean reopen)
	{
		// Cause the logthread to write all messages that are stored.
                flushMessages();
                
		if (Logger.logWriter != null) 
		{
			// The same lock DefaultLogger.logToFile holds while writing, so a message in progress
			// finishes before the close.
			synchronized (Logger.logWriter) 
			{
				try 
				{
					Logger.logWriter.flush();
					Logger.logWriter.close();
				} 
				finally 
				{
					// Cleared in finally so a failing close still leaves the writer null; with
					// reopen, checkLogToFile opens logFile again.
					Logger.logWriter = null;
					if (reopen)
						Logger.checkLogToFile();
				}
			}
		}
	}
        
        /**
         * Provides a specific Logger implementation with the option to
         * implement a mechanism to make sure all messages that are logged
         * are also present in the log-file.
         */
        protected static void flushMessages()
        {
            if (logThread != null)
                logThread.flushMessages();
        }

	/**
	 * Close the log file and empty the logwriter.
	 *
	 * @param keepClosed true when the file may remain closed
	 */
	public static void flushFile(boolean keepClosed)
	{
		// Inverted: flushFile(false) reopens the file, flushFile(true) leaves it closed.
		closeFile(!keepClosed);
	}
}
