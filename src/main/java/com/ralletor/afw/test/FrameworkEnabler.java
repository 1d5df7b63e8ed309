package com.ralletor.afw.test;

import com.ralletor.afw.Framework;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.plugin.PluginManager;

/**
 * Convenience class for unit tests: enables the framework in case it was not yet enabled.
 * This enables basically only the logging mechanisms.
 * 
 * <p/>See {@linkplain com.ralletor.afw.test package description} for further details.
 */
public class FrameworkEnabler {

	public static void enableFramework(){
		// Defaults to log level DEBUG.
		enableFramework(Logger.DEBUG);
	}
	
	/**
	 * Enables the framework for the level of logging desired.
	 * If the framework was already enabled, only the logging level is set. This way one can more easily switch the logging level for tests.
	 * 
	 * @param logLevel the logging level, 0 to 4
	 */
	public static void enableFramework(byte logLevel){
		// Only levels 0 to 4 are accepted. Any other byte throws before the framework is touched.
		if( 
				(logLevel!=Logger.DEBUG) && 
				(logLevel!=Logger.INFO) && 
				(logLevel!=Logger.WARNING)  && 
				(logLevel!=Logger.ERROR) &&
				(logLevel!=Logger.FATAL) )
			throw new IllegalArgumentException("Unsupported logging level.");
		
		//if ApplicationRunner is already set, don't set it again
		
		if (Framework.getRunner()!=null){
			// When already enabled, only the log level changes. No runner or logger is registered
			// again.
			Logger logger = Logger.getInstanceFor(FrameworkEnabler.class);
			Logger.setLogLevel(logLevel);
			logger.debug("Framework already enabled");
		}
		else
			try{
				ApplicationRunnerStub runner = new ApplicationRunnerStub(null);
				Framework.getInstance()._testSetRunner(runner);
				
				// The default logger path is registered before the first Logger.getInstanceFor
				// call below.
				PluginManager.getInstance().register(PluginManager.LOGGER_PLUGIN_TYPE, PluginManager.DEFAULT_LOGGER);

				Logger logger = Logger.getInstanceFor(FrameworkEnabler.class);
	
				Logger.setLogLevel(logLevel);
	
				logger.debug("Framework enabled, Logger ready");
			}catch(Exception e){
				// Failures are printed, not rethrown, so the caller continues with whatever setup
				// completed.
				e.printStackTrace();
			}
	}
}
