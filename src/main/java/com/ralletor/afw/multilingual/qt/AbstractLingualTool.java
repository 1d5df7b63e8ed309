package com.ralletor.afw.multilingual.qt;

import java.util.HashMap;
import java.util.Map;

/**
 * Base for the command line tools. The option flags are static, so all tool instances in one JVM
 * share them.
 */
public abstract class AbstractLingualTool {
	
	/** The base dir to use (either as default or set by -basepath argument) */
	public static String basepath;	

	
	/** Flag to show if unfinished translations should be included */
	protected static boolean includeUnfinished = false;
	
	/** Flag to show if translated translations should be included */
	protected static boolean includeTranslated = false;
	
	/** Flag to show if untranslated translations should be included */
	protected static boolean includeUntranslated = false;
	
	/** Flag if to be silent */
	protected static boolean silent = false;
	
	
	protected static final String ARG_HELP = "-help";
	
	protected static final String ARG_BASEPATH = "-basepath";

	/** The ts file itself */
	protected static final String ARG_TSFILE = "-ts";
	/** The silent flag */
	protected static final String ARG_SILENT = "-silent";
	

	protected static final String ARG_VERSION 			= "-version";
	protected static final String ARG_RECURSE 			= "-recursive"; // recurse into subdirectories
	protected static final String ARG_ENCODING 			= "-encoding"; // set the encoding
	protected static final String ARG_ORIGINAL 			= "-original"; // Java file to contain the original string
	protected static final String ARG_ORIGINAL_SHORT 	= "-of"; // Java file to contain the original string
	protected static final String ARG_MERGE 			= "-merge"; // File to merge with
	protected static final String ARG_MERGE_SHORT 		= "-mf"; // File to merge with
	
	protected static final String ARG_UNFINISHED 		= "-unfinished"; // Only use unfinished strings
	protected static final String ARG_UNFINISHED_SHORT 	= "-uf"; //Only use unfinished strings
	protected static final String ARG_UNTRANSLATED 		= "-untranslated"; // Only use untranslated strings
	protected static final String ARG_UNTRANSLATED_SHORT= "-ut"; // Only use untranslated strings
	protected static final String ARG_TRANSLATED 		= "-translated"; //Only use translated strings
	protected static final String ARG_TRANSLATED_SHORT 	= "-tr"; // Only use translated strings					
	protected static final String ARG_OUTPUT 			= "-output"; // The output
	protected static final String ARG_HEADER 			= "-H"; // The header file to add
	protected static final String ARG_NO_UNFINISHED 	= "-nounfinished"; // Don't add unfinished translations
	
	
	
	/** Map for all commandline arguments. Each argument is / will be a property */
	protected Map<String, String> commandLineArguments = new HashMap<String, String>();

	public AbstractLingualTool() {
	}

	public abstract void run() throws Exception;

	protected abstract void process() throws Exception;

	protected abstract void showHelp();

	protected abstract void showVersion();

	public static void printErr(String msg, Exception exception) {
		System.err.println(msg);
		if (exception != null) {
			exception.printStackTrace();
		}
	}
	
	/**
	 * Output is suppressed when silent is set. printErr always writes.
	 */
	public static void print(String msg) {
		if (!silent) {
			System.out.print(msg);
		}
	}
	
	public static void println(String msg) {
		if (!silent) {
			System.out.println(msg);
		}
	}	
	
	/**
	 * With no arguments the previous map is kept. Otherwise it is replaced by a new map.
	 */
	protected void parseArguments(String[] args) {
		if (args == null || args.length == 0) {
			return;
		}
		
		commandLineArguments = new HashMap<String, String>();
		for (int i=0;i<args.length;i++) {
			
			String thisArg = args[i];
			String value = null;
			String cmd;
			// The split is at the first '=', so "-ts=a=b.ts" gives key "-ts" and value "a=b.ts".
			// An option without '=' maps to "". A repeated option keeps its last value.
			int equalIndex = thisArg.indexOf('=');
			if (equalIndex >= 0) {
				cmd = thisArg.substring(0, equalIndex);
				value = thisArg.substring(equalIndex + 1);
			} else {
				cmd = thisArg;
				value = "";
			}
			
			commandLineArguments.put(cmd, value);
		}
	}

}
