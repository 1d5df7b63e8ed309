package com.ralletor.toolset.core.desktop;

import com.ralletor.afw.log.Logger;

/**
 * Base of the core desktop controllers: a logger and the detection of repeated calls, such as the
 * second press of a double click.
 */
public abstract class AbstractCoreDesktopController implements CoreDesktopController {

	/** Calls closer than this (ms) to the previous one are subsequent calls. */
	private static final long SUBSEQUENT_CALL_INTERVAL = 500;

	private Logger logger = Logger.getInstanceFor(this);

	private long lastCallTime;

	/**
	 * @return true when the previous call came less than SUBSEQUENT_CALL_INTERVAL ago.
	 */
	protected synchronized boolean isSubSequentCall() {
		long now = System.currentTimeMillis();
		boolean subsequent = now - lastCallTime < SUBSEQUENT_CALL_INTERVAL;
		lastCallTime = now;
		return subsequent;
	}

	protected Logger getLogger() {
		return logger;
	}
}
