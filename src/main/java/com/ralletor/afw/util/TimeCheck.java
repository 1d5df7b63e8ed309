package com.ralletor.afw.util;

import com.ralletor.afw.log.Logger;

/**
 * Time checking tool to help log the time elapsed between operations. Stores the time when it is
 * created, allowing for reporting of how much time elapsed since its creation. Present time is
 * subtracted from the initialization time.
 */
public class TimeCheck
{
	private Logger logger;
	private long   begin;
	
	/**
	 * Creates a new instance of a time check object, storing when it is created so it can report
	 * how much time elapses since its creation.
	 */
	public TimeCheck()
	{
		// A null class leaves the logger unset, so logElapsed and reset log nothing.
		this(null);
	}
	
	/**
	 * Creates a new instance of a time check object, logging under the category of the supplied
	 * class and storing when it is created so it can report how much time elapses since its
	 * creation.
	 * 
	 * @param forClass the log category to log under
	 */
	@SuppressWarnings("unchecked")
	public TimeCheck(Class forClass)
	{
		// reset runs before the logger is assigned, so construction itself never logs the
		// "(re)set" message; only later reset calls do.
		reset();
		
		if (forClass != null)
		{
			this.logger = Logger.getInstanceFor(forClass);
		}
	}
	
	/**
	 * Returns the number of milliseconds since creation or the last reset.
	 * 
	 * @return the elapsed time
	 */
	public long elapsed()
	{
		return System.currentTimeMillis() - begin;
	}

	/**
	 * Returns an ascii format human readable representation of the elapsed time
	 * 
	 * @return an ascii format human readable representation of the elapsed time
	 */
	public String elapsedFormatted()
	{
		return formatTimeElapsed(elapsed());
	}
	
	/**
	 * Logs the elapsed time via the logger defined in the constructor.
	 */
	public void logElapsed()
	{
		if (logger != null)
		{
			logger.info("<<TIMECHECK>> Elapsed time: " + elapsedFormatted());
        }
	}
	
	/**
	 * Resets the counter.
	 */
	public void reset()
	{
		begin = System.currentTimeMillis();

		if (logger != null)
		{
			logger.info("<<TIMECHECK>> Timecheck (re)set");
        }
	}	
	
	/**
	 * This method converts the time difference of the milliseconds into a String in the format:
	 * <br/>
	 * <br/>
	 * 24h 20m 15sec 190ms
	 * <br/>
	 * Following elements in the example above wont show if there is no time to show them, that is if 
	 * there are no minutes, you will get:
	 * <br/> 
	 * 5sec 8ms
	 * <br/>
	 * 
	 */
	public String formatTimeElapsed(long millis) {
		
		// Example: 3725190 ms gives 1h, leaving 125190 ms for 2m, leaving 5190 ms, giving "1h 2m
		// 5sec 190ms".
		int hours = 0, minutes = 0, seconds = 0, milliSeconds = 0;
		
		if(millis >= 60 * 60 * 1000)
		{
			hours = (int)millis / (60 * 60 * 1000);
			millis %= (60 * 60 * 1000);
		}
		
		if(millis >= 60 * 1000)
		{
			minutes = (int)millis / (60 * 1000);
			millis %= (60 * 1000);
		}
		
		milliSeconds = (int)millis % 1000;
		seconds = (int)millis / 1000;
		
		StringBuilder sb = new StringBuilder();
		
		if(hours > 0)
		{
			sb.append(hours);
			sb.append("h ");
		}
		
		if(minutes > 0)
		{
			sb.append(minutes);
			sb.append("m ");
		}
		
		if(seconds > 0)
		{
			sb.append(seconds);
			sb.append("sec ");
		}
		
		if(milliSeconds > 0)
		{
			sb.append(milliSeconds);
			sb.append("ms");
		}
		
		// Zero or negative input leaves every part at or below zero, so this placeholder is
		// returned instead of an empty string.
		if(sb.length() == 0)
		{
			sb.append("unmeasurable time");
		}
		
		return sb.toString();
	}
}
