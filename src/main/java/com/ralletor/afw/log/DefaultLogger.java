package com.ralletor.afw.log;

import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DefaultLogger extends Logger
{
	/**
	 * LONG date and time in English, so timestamps read the same whatever the default locale is.
	 */
	private static DateFormat formatter = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.LONG, SimpleDateFormat.LONG, Locale.ENGLISH);
	
	public static final String LOGSTR_DEBUG = "DEBUG";
	/**
	 * The trailing space pads INFO and WARN to five characters, so message text lines up across
	 * levels.
	 */
	public static final String LOGSTR_INFO = "INFO ";
	public static final String LOGSTR_WARN = "WARN ";
	public static final String LOGSTR_FATAL = "FATAL";
	public static final String LOGSTR_ERROR = "ERROR";
	
        static
        {
            // Started once at class load; every DefaultLogger instance shares this single queue.
            logThread = new LogThread();
            logThread.start();
            // Runs when the class is first initialised, so a level set earlier through
            // Logger.setLogLevel is reset to INFO here.
            setLogLevel(INFO);
        }
        
	/**
	 * Write a message into the logfile. The message is prepended
	 * with the format "DDD | <<TYPE>> Text", where:
	 * <ul>
	 * <li>DDD is created by the DateFormat object.
	 * <li>TYPE is DEBUG, INFO, WARN, ERROR or FATAL, depending on the context.
	 * <li>Text is the message that was passed as this method's first argument.
	 * </ul>
	 *
	 * @param type One of DEBUG, INFO, WARNING, ERROR or FATAL
	 * @param message The string that should be written into the log file
	 */
	public void log(byte type, String message)
	{
            log(type,message,null);
        }

	public void log(byte type, String message, Throwable exception)
	{
		// Levels are ordered DEBUG 0 to FATAL 4; with the default INFO, DEBUG is dropped.
		if (type < getLogLevel())
			return;

		// A type outside 0..4 that passes the level check is still logged, as UNKNOWN.
		String typestr = "UNKNOWN";
		switch (type)
		{
			case DEBUG: typestr = LOGSTR_DEBUG; break;
			case INFO: typestr = LOGSTR_INFO; break;
			case WARNING: typestr = LOGSTR_WARN; break;
                        case ERROR: typestr = LOGSTR_ERROR; break;
			case FATAL: typestr = LOGSTR_FATAL; break;
		}
		// Queued twice: target 0 goes to the console, target 1 to the log file. The timestamp is
		// taken now, not when the thread writes it.
		logThread.add(new LogMessage(createLogMessage(typestr, message), exception, 0));
		logThread.add(new LogMessage(createLogMessage(typestr, message), exception, 1));
	}

	private String createLogMessage(String type, String msg)
	{
		StringBuffer sb = new StringBuffer();
		synchronized (formatter)
		{
			sb.append(formatter.format(new Date()));
		}
		sb.append(" | <<");
		sb.append(type);
		sb.append(">> ");
		sb.append(msg);
		sb.append(" (in ");
		sb.append(category);
		sb.append(")");
		return sb.toString();
	}

	static void logToFile(LogMessage msg)
	{
		if (msg.target != 1)
			return;
		checkLogToFile();
		if (logWriter != null)
		{
			// This is the lock closeFile takes, so a message and its stack trace are not cut off
			// by a close.
			synchronized (logWriter)
			{
				logToFile(msg.message);
				if (msg.exception != null)
				{
					StringBuffer sb = new StringBuffer();
					synchronized (formatter)
					{
						sb.append(formatter.format(new Date()));
					}
					sb.append(" : *** Stacktrace of exception ***");
					logToFile(sb.toString());
					// The wrapper writes straight into logWriter; the flush after the END line
					// pushes the trace out.
					PrintWriter w = new PrintWriter(logWriter);
					msg.exception.printStackTrace(w);
					logToFile(" *** END of stacktrace ***");
				}
			}
		}
	}


	private static void logToFile(String msg)
	{
		if (checkLogToFile())
		{
			try 
			{
				logWriter.println(msg);
				logWriter.flush();
			} 
			catch (Exception e) 
			{
			}
		}
	}
}
