package com.ralletor.afw.comm.ftp;

import com.ralletor.afw.log.Logger;
import com.ralletor.util.lang.ControllableThread;

/**
 * This is the connection test thread. It executes connection test calls checkConnection()
 * of the underlying connector and resets the timeout after each successful connection test.
 * If a connection the test fails, the thread stops itself.
 * The keep-alive thread executes a connection test at a defined timeout (in seconds),
 * given by the thread's toSeconds property.
 *
 */
public class FTPKeepAliveThread extends ControllableThread {

	private static final Logger logger = Logger.getInstanceFor(FTPKeepAliveThread.class);

	private int toSeconds = 60;
	private volatile long nextTO;
	private FTPClientConnector connector;
	private volatile boolean paused;

	/**
	 * Creates the thread for the given FTP connector
	 * @param connector The FTP connector
	 * @param toSeconds The interval between connection tests in seconds
	 */
	FTPKeepAliveThread(FTPClientConnector connector, int toSeconds) {
		this.toSeconds = toSeconds;
		this.connector = connector;
		// The connection ID in the name tells keep-alive threads of several connectors apart in
		// the log.
		setName("FTPKeepAliveThread_" + connector.getConnectionID());
	}

	/**
	 * Pauses/Resumes the connection tests.
	 * Nothing happens if the thread is not running.
	 * @param b 
	 * 	true (pauses the tests).
	 * 	false (continues the tests).
	 */
	public void setPaused(boolean b) {
		// A stopped thread ignores the call, so pausing before start has no effect.
		if (isRunning()) {
			paused = b;
			if (paused) {
				// Pausing restarts the interval, so the first test after resuming comes at least
				// one full interval after the pause.
				resetTimer();
			}
		}
	}

	/**
	 * Indicates if this thread is paused.
	 * @return Is false if the thread is not running.
	 */
	public boolean isPaused() {
		return ((isRunning()) && paused);

	}

	/**
	 * Implements the connection test (call of checkConnection()) and timeout reset.
	 */
	@Override
	protected void doRun() {

		logger.debug(getName() + " -- thread STARTED");
		// Cleared at the end so a restarted thread never inherits an old pause; a pause set
		// right after start is kept.

		while (!checkStopRunning()) {
			// Every pass, including a paused one, waits a full interval from now.
			resetTimer();

			// wait
			while (!checkStopRunning() && (System.currentTimeMillis() < nextTO)) {
				try {
					// sleep at least 1 second before next check 
					Thread.sleep(1000); 
				}
				catch (Exception e) {} // no action
			}

			if (checkStopRunning()) break;

			if (paused) {
				// While paused, only the wait repeats; no connection test is sent.
				continue;
			}

			if (!connector.checkConnection()) {
				logger.debug(getName() + " -- connection is closed -> thread will be stopped.");
				// A failed test ends the loop on the next stop check; the thread does not
				// reconnect.
				stopRunning();
			}
			else {
				logger.debug(getName() + " -- test OK");
			}
		}

		paused = false;
		logger.debug(getName() + " -- thread STOPPED");
	}

	/**
	 * Set the timeout before testing again the connection.
	 * @param s The interval in seconds
	 */
	void setTOSeconds(int s) {
		this.toSeconds = s;
	}

	/**
	 * Reset the next trigger time for connection test to toSeconds from now.
	 */
	void resetTimer() {
		// Example: toSeconds 60 sets the next test to now + 60000 ms.
		nextTO = System.currentTimeMillis() + toSeconds * 1000;
	} // resetTimer

} //FTPKeepAliveThread
