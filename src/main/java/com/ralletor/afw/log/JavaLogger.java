package com.ralletor.afw.log;

import com.ralletor.afw.Framework;
import com.ralletor.util.io.UniqueFileFilter;
import com.ralletor.util.xml.AbstractPropertiesFileReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The JavaLogger logs data to file, console, or both.
 * It uses the java.util.logging implementation.
 */
public class JavaLogger extends Logger {
	private final static String FILE_LOGGING_ROLLCOUNT = "logging.file.rollcount";
	private final static String FILE_LOGGING_APPEND = "logging.file.append";

	/**
	 * The root logger from getLogger(""), so its handlers also receive records from every other
	 * java.util.logging logger.
	 */
	private static java.util.logging.Logger javalogger;
	/**
	 * Snapshot of the root handlers, refreshed during setup, in setFileHandler, setLogToFileStatus
	 * and removeFileHandler; handlers added later are not in it.
	 */
	private static Handler[] handlers;
	private static FileHandler fileHandler;
	private static boolean foundFileHandler;
	private static MyFormatter simpleFormatter ;
	private static LoggingReader loggingReader; 
	
	private final static boolean console_status=true;
	private static Level console_level=Level.INFO;

	private static String file_Pattern;
	private static boolean file_status=false;
	private static Level file_level=Level.FINE;
	/**
	 * In bytes; getLogToFileMaxSize reports it divided by 1024.
	 */
	private static int file_size=1000000;
	private static int file_rollcount=2;
	private static boolean file_append=false;
	private static boolean params_read=false;
	
	private static String LOGFILE_PREFIX = "log_";
	private static String LOGFILE_SUFFIX = ".log";
	private static String LOGFILE_PATH = "log";
	private static String LOGFILE_PATTERN = "./log/"+LOGFILE_PREFIX+"%g"+LOGFILE_SUFFIX;
	
	/**
	 * Every instance reconfigures the shared static root logger and handlers; setup errors are
	 * printed, never thrown.
	 */
	public JavaLogger() 
	{
			javalogger=java.util.logging.Logger.getLogger("");
			try {
				SetJavaLoggingProgrammatically();
			} catch (FileNotFoundException e) {
				// cannot find the logfile, FIXME better error handling
				e.printStackTrace();
			} catch (SecurityException e) {
				// no permission to log to that file, FIXME better error handling
				e.printStackTrace();
			} catch (IOException e) {
				// cannot create FileHandler, FIXME better error handling
				e.printStackTrace();
			} catch (Exception e) {
				// no config file found, FIXME better error handling
				e.printStackTrace();
			}
	}

	/**
	 * Configure the JavaLogger.
	 * 
	 * @param fileStatus Logging to file should be turned on?
	 * @param fileLevel Level for logging to file, e.g. "INFO", "ALL", "WARNING", "SEVERE"
	 * @param fileMaxSize Maximum size for logfiles in bytes
	 * @param consoleLevel Level for logging to stdout, e.g. "INFO", "ALL", "WARNING", "SEVERE".
	 * 
	 * @throws Exception if something went wrong
	 */
	public JavaLogger(boolean fileStatus,String fileLevel, int fileMaxSize, String consoleLevel) throws Exception{
		// The statics are set before the nested construction below so that its setup uses these
		// values. Level.parse throws on an unknown name before anything else changes.
		console_level = Level.parse(consoleLevel);
		file_status = fileStatus; 
		file_level=Level.parse(fileLevel); 
		file_size = fileMaxSize;
		new JavaLogger();
	}

	private void SetJavaLoggingProgrammatically() throws Exception {
		
		// The root accepts everything; the console and file handler levels do the actual
		// filtering.
		javalogger.setLevel(Level.FINEST);
		handlers=javalogger.getHandlers();
		simpleFormatter = new MyFormatter();
		// Config values are read once per process; later instances reuse them.
		if (params_read== false) {
			getJavaHelpParams();
		}
		setConsoleHandler(console_level); /* Setup Console Handler */
	
		if (file_status) {
			// Relative to the working directory. A failed mkdir is only reported, and creating the
			// FileHandler below then fails and is reported by setFileHandler.
			File folder=new File("log");
			if(!folder.exists()){
				folder.mkdir();
				if(!folder.exists()) {
					System.err.println("file.exists check NOK, and file.mkdir doesn't work !!!");
				}
			}
			// %g is the FileHandler generation number: with rollcount 2 the files are
			// ./log/log_0.log and ./log/log_1.log.
			file_Pattern = LOGFILE_PATTERN;
		
			setFileHandler(file_level,file_Pattern,file_size,file_rollcount,file_append);
			
		}
	}

	private void createConfigHandler() {
		// A -config startup parameter overrides the /config.xml default.
		String configFile = Framework.getRunner().getStartupParameter("-config");
		if(configFile==null) {
			configFile = "/config.xml";
		} 
		loggingReader = new LoggingReader(configFile);
		// A failed load leaves the settings empty, so getSetting returns null and the defaults
		// stay.
		try {
			loggingReader.load();
		} catch (IOException e) {
			// can't open configfile, FIXME: better error handling
			e.printStackTrace();
		} catch (Exception e) {
			// other error, FIXME: better error handling 
			e.printStackTrace();
		}
	}

	/**
	 * This function reads in values from the configuration file. If the config file 
	 * has entries for logging.file.rollcount and logging.file.append, they will be set.
	 * 
	 * @throws Exception if configuration is screwed up.
	 */
	
	public void getJavaHelpParams() throws Exception {
		String constr;			
		// handle logging.file.rollcount
		// rollcount specifies the number of rotating files to be written to, once this file count
		// is exceeded, the number rotates back to 0.
		if (loggingReader==null)
			createConfigHandler();
		constr = loggingReader.getSetting(FILE_LOGGING_ROLLCOUNT);
		// A non-numeric value throws NumberFormatException, which the no-arg constructor catches
		// and prints.
		if (constr != null){ file_rollcount = Integer.parseInt(constr); }

		// Determines if the FileHandler writes to the file in append mode.
		constr = loggingReader.getSetting(FILE_LOGGING_APPEND);
		if (constr != null) {
			// Case-sensitive: only exactly "TRUE" turns append on; any other value turns it off.
			if("TRUE".equals(constr)) {
				file_append = true;
			} else {
				file_append = false;
			}
		}
		params_read=true;
	}
		
	/**
	  * Creates a new console handler with the logging level given or otherwise sets the existing
	  * consolehandler to the logging level given
	  * In addition, it assigns the Simpletextformatter to the handler.
	  * 
	  * @param level The level for the console handler, e.g. "INFO"
	  */
	
	public static void setConsoleHandler(Level level) {
		// While handlers is still null, because no constructor has run yet, the loop throws and
		// the catch only prints the message.
		try {
			/* setup Console handlers */
			boolean foundConsoleHandler = false;
			for(int index=0; index < handlers.length; index++) {
				if(handlers[index] instanceof ConsoleHandler) {
					// Every ConsoleHandler found is updated, not just the first.
					handlers[index].setLevel(level);
					handlers[index].setFormatter(simpleFormatter);
					foundConsoleHandler = true;
				}
			}
			
                        // If none found then add a ConsoleHandler
			if (!foundConsoleHandler) {
				System.err.println("JAVALOGGER : No consoleHandler found, adding one.");
				ConsoleHandler consoleHandler = new ConsoleHandler();
				consoleHandler.setLevel(level);
				consoleHandler.setFormatter(simpleFormatter);
				javalogger.addHandler(consoleHandler);
			}
		} catch(Throwable t) {
			System.err.println("JAVALOGGER : Unexpected Error setting up console logging\n");
		}
	} //setConsoleHandler
	
	/**
	 * Creates a new FileHandler and assigns the Simpletextformatter to the handler.
	 * 
	 * @param level Level for the handler, e.g. "INFO"
	 * @param filePattern String pattern for the filehandler
	 * @param maxSize Maximum size in bytes
	 * @param count Number of logfiles to keep
	 * @param append Specifies whether the FileHandler appends to existing files
	 * 
	 */
	
	public static void setFileHandler(Level level, String filePattern, int maxSize, int count, boolean append) {
		try {
			foundFileHandler=false;
			// A fresh snapshot, so a handler added since construction is seen.
			handlers=javalogger.getHandlers();
			for(int index=0; index < handlers.length; index++) {
				if(handlers[index] instanceof FileHandler) {
					fileHandler = (FileHandler)handlers[index];
					fileHandler.setLevel(level);
					fileHandler.setFormatter(simpleFormatter);
					foundFileHandler = true;				
				}
			}
		
			// A FileHandler's size limit is fixed when it is created, so a size other than
			// file_size needs a new handler.
			if( (!foundFileHandler) || (maxSize != file_size) ) {
				System.err.println ("JAVALOGGING : No fileHandler found, adding one.");
				fileHandler = new FileHandler(filePattern,maxSize,count,append);
				fileHandler.setLevel(level);
				fileHandler.setFormatter(simpleFormatter);
				javalogger.addHandler(fileHandler);
			}
		} catch (Throwable t) {
			System.err.println("JAVALOGGER : Unexpected Error setting up file logging\n");
		}
	} //setFileHandler
	
	
	/**
	 * Function logging the message with given level.
	 * 
	 * @param  level The log-level. For the Javalogger, these will be mapped to
	 *               java.util.logging.Level objects as follows:
	 *               <table border="1">
	 *                 <tr>
	 *                   <th>level is</th>
	 *                   <th>mapped to</th>
	 *                 </tr>
	 *                 <tr>
	 *                   <td>Logger.DEBUG</td>
	 *                   <td>Level.INFO</td>
	 *                 </tr>
	 *                 <tr>
	 *                   <td>Logger.INFO</td>
	 *                   <td>Level.INFO</td>
	 *                 </tr>
	 *                 <tr>
	 *                   <td>Logger.WARNING</td>
	 *                   <td>Level.WARNING</td>
	 *                 </tr>
	 *                 <tr>
	 *                   <td>Logger.ERROR</td>
	 *                   <td>Level.SEVERE</td>
	 *                 </tr>
	 *                 <tr>
	 *                   <td>Logger.FATAL</td>
	 *                   <td>Level.SEVERE</td>
	 *                 </tr>
	 *               </table>
	 * @param  message The log-message
	 * 
	 */
	public void log(byte level, String message)
	{
            log(level,message,null);
        }

	public void log(byte level, String message, Throwable exception) {
		// logging to console and/or file occurs here
		switch(level) {
			case Logger.DEBUG:
				// DEBUG maps to INFO so it passes the default INFO console level.
				javalogger.log(Level.INFO,message);
				break;
			case Logger.INFO:
				javalogger.log(Level.INFO,message);
				break;
			case Logger.WARNING:
				javalogger.log(Level.WARNING,message);
				break;
			case Logger.ERROR:
				javalogger.log(Level.SEVERE,message);
				// Only ERROR writes the exception; for the other levels it is dropped.
				if(exception != null)
				{
					StackTraceElement[] stackTraceElements = exception.getStackTrace();
					javalogger.log(Level.SEVERE,"       cause : "+exception.getLocalizedMessage());
					for(int m = 0; m < stackTraceElements.length; m++)
					{
						StackTraceElement element = stackTraceElements[m];
						// getLineNumber gives a negative value when the line is unknown.
						javalogger.log(Level.SEVERE,"       at "+element.getClassName()+", line"+element.getLineNumber());
					}
				}
				break;
                        case Logger.FATAL:
				javalogger.log(Level.SEVERE,message);
				break;
		} //switch
	} //log
	
	public String getSetting (String attribute) {
		// Null until getJavaHelpParams has run.
		return loggingReader.getSetting(attribute);
	}
	
	/**
	 * @return the maximum size of a logfile in kilobytes
	 */
	public static int getLogToFileMaxSize() {
		// Integer division: the default 1000000 bytes reports 976.
		return file_size/1024;
	}

	/**
	 * Get the status of the file logging
	 * 
	 * @return true, if messages are logged to the file, otherwise false
	 */
	public static boolean getLogToFileStatus() {
		return file_status;
	}

	/**
	 * Enables or disables logging to the file according to status.
	 * If logging is enabled, the FileHander is searched and added if nessecary
	 * 
	 * @param status True iff messages are to be logged to the logfile.
	 */
	public static void setLogToFileStatus(boolean status) {			
		FileHandler addedfileHandler=null;
		
		file_status=status;
		handlers=javalogger.getHandlers();
		if (!status) {
			// Uses the snapshot refreshed above.
			for(int index=0; index < handlers.length; index++) {
				if(handlers[index] instanceof FileHandler) {
					fileHandler = (FileHandler)handlers[index];
					javalogger.removeHandler(fileHandler);
					fileHandler.close();
					javalogger.config("Removing the existant filehandler");
				}
			}
		}
		else if (status) {
			// no action needed here, only silent add a  filehandler, if there was none !!!
			for(int index=0; index < handlers.length; index++) { 
				if(handlers[index] instanceof FileHandler) { 
					addedfileHandler = (FileHandler)handlers[index]; 					
				} 
			}
			if(addedfileHandler == null) { // check if there was alread FileHandler added, if not add one, if already added silent ignore add
				System.err.println("JAVALOGGING : No fileHandler found, adding one.");
				if (file_Pattern == null) {
					new File(LOGFILE_PATH).mkdir();
					file_Pattern = LOGFILE_PATTERN;
				}
				setFileHandler(file_level, file_Pattern, file_size, file_rollcount, file_append);
				javalogger.config("Added default filehandler");
			}
		}
	}

	/**
	 * Returns the level for the FileLogging.
	 *    
	 * @return  'INFO', 'FINE', 'FINEST', 'WARNING', 'SEVERE' etc
	 */
	public static String getLogToFileLevel() {
		return file_level.getName();
	}

	/** 
	 * The level for the FileLogging can be set by this function.
	 * 
	 * @param levelName  'INFO', 'FINE', 'FINEST', 'WARNING', 'SEVERE' etc
	  */
	public static void setLogToFileLevel(String levelName) {
		file_level = Level.parse(levelName);
		// While file logging is off, the new level is only stored; it applies when a file handler
		// is next set up.
		if(file_status) {
			setFileHandler(file_level, file_Pattern, file_size, file_rollcount, file_append);
		}
	}

	/**
	 * @return the name of the level for logging to the console
	 */
	public static String getLogToConsoleLevel() { 
		return console_level.getName(); 
	}

	/**
	 *  
	 * @param str  'INFO', 'FINE', 'FINEST', 'WARNING', 'SEVERE' etc
	 */
	public static void setLogToConsoleLevel(String str) {
		console_level = Level.parse(str);
		setConsoleHandler(console_level);
	}

	/**
	 * Cleans up the logfiles found in the log directory.
	 * 
	 * @return The number of files removed.
	 */
	public static int cleanupLogFiles()
	{
		List<String> filesToDelete = getExistingLogFiles();
		int cnt = 0;
		for (String s : filesToDelete)
		{
			// Both paths are absolute, so the file Logger currently writes to is recognised and
			// kept.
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
	 * determines the file name of the files in the directory LOGFILE_PATH 
	 * and adds them to a list.
	 * Openend files added are also present, the extra work to remove 
	 * these is a speed issue.
	 * 
	 * @return The List of file names which match the patterh
	 */
	protected static List<String> getExistingLogFiles()
	{
		List<String> files = new ArrayList<String>();
		File logDir = new File(LOGFILE_PATH);
		if (logDir.exists() && logDir.isDirectory())
		{
			File matches[] = logDir.listFiles(new UniqueFileFilter(LOGFILE_PREFIX, LOGFILE_SUFFIX));
			for (int i = 0; i < matches.length; i++)
			{
				files.add(matches[i].getAbsolutePath());
			}
		}
		return files;
		
	}
	/**
	 * Inner class: category is that of the JavaLogger whose setup created this formatter, not of
	 * the logger that logged the record.
	 */
	class MyFormatter extends Formatter{
		public String format(LogRecord record){
			// Uses the default locale and style, unlike DefaultLogger's fixed English LONG format.
			String output = DateFormat.getDateTimeInstance().format(new Date(record.getMillis()));
			output+=" | <<"+record.getLevel()+">> ";
			// The raw message; {0}-style parameters are not substituted.
			output+=record.getMessage();
			output+=" (in "+category+")\n";
			return output;
		}
	}
	
	class LoggingReader extends AbstractPropertiesFileReader {
		private Map<String,String> settings = new HashMap<String,String>();
		
		LoggingReader(String filename) {
			super(filename);
			// Only a separator after the first character switches the load policy: "/config.xml"
			// on a '/' system has it at index 0 and keeps the default.
			if (filename.indexOf(File.separator)>0)
				setLoadPolicy(LOAD_POLICY_DIRECT);
		}

		/*
		 * @see com.ralletor.util.xml.AbstractPropertiesFileReader#parse(org.w3c.dom.Document)
		 */
		protected void parse(Document doc) throws Exception
		{
			//get the root element
			Element root = doc.getDocumentElement();
			
			NodeList list = root.getElementsByTagName("java_logging");
			if (list==null || list.getLength()==0) {
				throw new Exception("no 'java_logging' section in configuration file.");
			}
			// Only the first java_logging section is read.
			Element javaloggingEl = (Element) list.item(0);
			list = javaloggingEl.getElementsByTagName("setting");
			for (int i=0;i<list.getLength();i++) {
				Element el = (Element) list.item(i);
				String attributeName = el.getAttribute("name");
				String attributeValue = el.getAttribute("value");
				// A later setting with the same name replaces the earlier value.
				if (attributeName!=null)
					settings.put(attributeName, attributeValue);
			}
		}
		
		public String getSetting(String name) {
			return settings.get(name);
		}	
		
	}

	public void removeFileHandler(){
		// Removes from the root the FileHandlers in a fresh snapshot.
		handlers=javalogger.getHandlers();
		for(int i = 0; i < handlers.length; ++i){
			Handler han = handlers[i];
			if(han instanceof FileHandler){
				javalogger.removeHandler(han);
				han.close();
			}
		}
	}
}
