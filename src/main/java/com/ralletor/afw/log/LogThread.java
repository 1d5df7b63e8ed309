/*
 * Runs a single low-priority background thread that writes queued LogMessage objects, printing
 * target 0 to standard output and passing target 1 to DefaultLogger.logToFile. Producers call add,
 * which appends under the list's lock and wakes run; run also wakes after a one-second timeout,
 * takes the whole batch and writes it outside the lock. flushMessages waits until the queue is
 * empty and no batch is being written, or until its timeout expires.
 */
package com.ralletor.afw.log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/** 
 * Background thread that writes queued log messages to the console or the log file.
 */
public class LogThread extends Thread
{
	private static DateFormat formatter = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.LONG, SimpleDateFormat.LONG);
        private static final long FLUSH_TIMEOUT = 2000L;
	private volatile boolean cancelled;
	/**
	 * Set while a batch is written outside the lock, so flushMessages does not take an empty queue
	 * alone as flushed.
	 */
	private volatile boolean writing;
	private ArrayList<LogMessage> logmessages;
	public LogThread()
	{
		super("LogThread");
		logmessages = new ArrayList<LogMessage>();
		this.setPriority(Thread.MIN_PRIORITY);
	}

	public void run()
	{
		while(!cancelled)
		{
			try
			{
				synchronized(logmessages)
				{
					// The timeout drains messages within about a second even if a notify comes
					// before this wait starts.
					logmessages.wait(1000);
				}
			}
			catch (Exception e){}

                        ArrayList<LogMessage> copy = null;
                        int i = 0;
                        
			if (logmessages.size() > 0)
			{
				synchronized (logmessages)
                                {
                                        // Copying and clearing under the lock lets add continue
                                        // during writing; setting writing in the same block leaves
                                        // no moment where the queue looks empty and idle.
                                        copy = (ArrayList<LogMessage>)logmessages.clone();
                                        logmessages.clear();
                                        writing = true;
                                        i=0;
				}
                                
                                while (i < copy.size())
                                {
                                        LogMessage msg = copy.get(i);
                                        log(msg);
                                        i++;
                                }
                                writing = false;
			}
		}
	}

	public void add(LogMessage msg)
	{
		synchronized (logmessages)
		{
			logmessages.add(msg);
			logmessages.notify();
		}
	}
	
	public void flushMessages()
	{
            synchronized (logmessages)
            {
                logmessages.notify();
            }
                
	    long begin = System.currentTimeMillis();
	    boolean ok = false;
	    while (!ok)
	    {
                try 
                {
                    Thread.sleep(500); 
                } 
                catch (Exception e) {}
		synchronized (logmessages)
		{
			// The first check comes 500 ms in, so with begin at 0 the timeout applies at the check
			// near 2500 ms, even if messages remain.
			ok = (logmessages.size() == 0 && !writing) || (System.currentTimeMillis() > begin+FLUSH_TIMEOUT);
		}
	    }
	}

	private void log(LogMessage msg)
	{
		if (msg.target == 0)
                {
			System.out.println(msg.message);
                        if (msg.exception != null)
                        {
                            StringBuffer sb = new StringBuffer();
                            sb.append(formatter.format(new Date()));
                            sb.append(" : *** Stacktrace of exception ***");
                            System.out.println(sb);
                            msg.exception.printStackTrace(System.out);
                        }
                }
		else if (msg.target == 1)
			DefaultLogger.logToFile(msg);
	}

	public void cancel()
	{
		// run checks this only at the top of its loop, so messages queued after the last batch are
		// not written.
		cancelled = true;
	}
}
