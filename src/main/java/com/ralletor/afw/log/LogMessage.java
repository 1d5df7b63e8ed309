package com.ralletor.afw.log;

/**
 * This class holds a message queued in the LogThread.
 * Each message has contains 2 or 3 usefull parts: 
 * - the message itself
 * - the exception ( possibly )
 * - the target, which is where the message will be sent to ( 0 for the console, 1 for the log file )
 * 
 */
class LogMessage {
	
	/** The String message */
	public String message;
        
        public Throwable exception;
        
	/** The target of this message */
	public int target;

	/**
	 * Target 0 writes to the console, 1 to the log file; LogThread ignores any other value. The
	 * exception may be null.
	 */
	public LogMessage(String message, Throwable exception, int target) {
		this.message = message;
                this.exception = exception;
		this.target = target;
	}

}
