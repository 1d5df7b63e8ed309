package com.ralletor.util.lang;

/**
 * A thread that can be asked to stop. Subclasses do their work in doRun() and poll
 * checkStopRunning() to end early. isRunning() is true from start() until doRun() returns.
 */
public abstract class ControllableThread extends Thread
{
	private volatile boolean started;
	private volatile boolean running;
	private volatile boolean stopRequested;

	public ControllableThread()
	{
		super();
	}

	public ControllableThread(String name)
	{
		super(name);
	}

	protected abstract void doRun();

	@Override
	public synchronized void start()
	{
		started = true;
		running = true;
		stopRequested = false;
		super.start();
	}

	@Override
	public final void run()
	{
		try
		{
			doRun();
		}
		finally
		{
			running = false;
		}
	}

	public boolean isStarted()
	{
		return started;
	}

	public boolean isRunning()
	{
		return running;
	}

	/**
	 * Asks the thread to stop; doRun() sees it through checkStopRunning().
	 */
	public void stopRunning()
	{
		stopRequested = true;
	}

	public boolean checkStopRunning()
	{
		return stopRequested;
	}
}
