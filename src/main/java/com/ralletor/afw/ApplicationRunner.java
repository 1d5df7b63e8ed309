package com.ralletor.afw;

import com.ralletor.afw.config.ConfigLoader;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.ui.BarcoToolsetFrameworkWindow;
import com.ralletor.afw.ui.MainWindow;
import com.ralletor.afw.ui.Splash;
import com.ralletor.afw.ui.SplashWindow;
import com.ralletor.util.Assert;
import com.ralletor.util.lang.HostInfo;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Framework runner as Java application
 *
 */
public class ApplicationRunner implements Runner {

	private static final long serialVersionUID = -9110912829931421212L;

    /**
     * Static and null until run() has attempted framework initialization.
     */
    private static Logger logger = null;

	/**
	 * The main frame
	 */
	private JFrame theFrame;

	/**
	 * The run environment
	 */
	protected RunEnvironment environment;

	/**
	 * The original arguments from the command line
	 */
	protected String[] origArgs;

	/**
	 * Map of all command line arguments
	 */
	protected HashMap<String, String> commandLineArguments;

	/**
	 * Start in full screen exclusive mode?
	 */
	protected boolean fullScreenExclusiveEnabled = false;

	/**
	 * The splash window
	 */
	protected SplashWindow splashComp;


	/**
	 * Constructor
     *
     * @param args  The command line arguments
	 */
	public ApplicationRunner(String[] args) {

		// Initialize the main window before any call to a methods of 'this'
		// is done
		if (args != null) {
			// With null args no frame or environment is created, and init() and run() then fail.
			// main() receives the JVM's argument array, which is never null.
			theFrame = new JFrame();
			environment = new RunEnvironment(theFrame, theFrame.getRootPane(),
					theFrame);

			// Parse command line arguments
			parseArguments(args);
			origArgs = args;
		}
	}

	public void init() {
    	theFrame.addWindowListener(new WindowAdapter() {

    		@Override
			public void windowClosing(WindowEvent evt) {
    			Framework.getInstance().shutdown();
    		}
    	});
    	// Closing the window does nothing by itself. The listener above routes the close to the
    	// framework shutdown, which ends the process via onFrameworkStopped.
    	theFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

    	// On MacOS X create and register an ApplicationListener to process
    	// the menu item "About ..."
    	if (Framework.isRunningOnMacOSX())
    		AppleApplicationAdapter.registerMenuListener();
	}

	public void run() {
		// Besides returning the flag, this call sets fullScreenExclusiveEnabled, which
		// onFrameworkStopped reads later. It must therefore run before the framework can stop.
		if (isFullScreenExclusive())
			environment.setProperty("mainwindow.fullscreen.exlusive", "true");

		try {
			Framework.getInstance().init(this);

            logger = Logger.getInstanceFor(getClass());

        } catch (FrameworkException e) {

            // On the failure path the logger may be null, so output falls back to standard out.
            logger = Logger.getInstanceFor(getClass());
            if (logger != null) {
                logger.fatal("Initialization of framework failed");
                if (e.getNestedException() != null) {
                    logger.fatal("Initialization of the framework failed.");
                    logger.fatal("Details about the error", e.getNestedException());
                } else {
                    logger.fatal("Initialization of the framework failed.", e);
                }
                // The log file is closed before the dialog and System.exit, because the process
                // never returns from this branch.
                Logger.closeFile(true);

            } else {
                // On error, write error details to standard output stream
                System.out.println("Initialization of framework failed.");
                System.out.println("Error : " + e.getMessage());
                if (e.getNestedException() != null) {
                    System.out.println("Details about the error: " + e.getNestedException().getMessage());
                    e.getNestedException().printStackTrace();
                } else {
                    e.printStackTrace();
                }
            }

			// If the application is not running in console mode, display an
			// error dialog to inform the user about this problem.
			if (!isConsoleModeEnabled()) {
				JOptionPane.showMessageDialog(theFrame,
						"An error occured during the startup of the framework. See log file for details.",
						"Failed to start application",
						JOptionPane.ERROR_MESSAGE);
			}

			// A shutdown of Java is performed also for exceptions occured while
			// initializing the framework.
			System.exit(1);
        }

        // Run the application
        try {
            Framework.getInstance().runApplication();
        } catch (FrameworkException e) {

            // logger is non-null here because a failed init always ends in System.exit above.
            logger.fatal("Could not run the application in the framework.");
            if (e.getNestedException() != null) {
                logger.fatal("Details", e.getNestedException());
            } else {
                logger.fatal("Details", e);
            }

			// If the application is not running in console mode, display an
			// error dialog to inform the user about this problem.
			if (!isConsoleModeEnabled()) {
				JOptionPane.showMessageDialog(theFrame,
						"A fatal error occured during while running the application. See log file for details.",
						"Failed to run application",
						JOptionPane.ERROR_MESSAGE);
			}

			// A shutdown of Java is performed also for exceptions occured while 
			// running the framework.
			System.exit(1);

        } catch (Error t) {

        	logger.fatal("Internal program error occured.");
    		logger.fatal(" Error message: " + t.getMessage());
    		logger.fatal(" Details: " + t.getClass().getName(), t);

			// If the application is not running in console mode, display an
			// error dialog to inform the user about this problem.
			if (!isConsoleModeEnabled()) {
				JOptionPane.showMessageDialog(theFrame,
						"A fatal error occured during while running the application. See log file for details.",
						"Failed to run application",
						JOptionPane.ERROR_MESSAGE);
			}

			// A shutdown of Java is performed also for exceptions occured while 
			// running the framework.
			System.exit(1);

        }
	}

	/**
	 * Parses the command line arguments and stores the information in the cache
	 * <code>commandLineArguments</code>.
     *
     * @param args  The command line arguments
	 */
	protected void parseArguments(String[] args) {
		// Empty or null args leave the map null, and getStartupParameter then returns null for
		// every key.
		if (args == null || args.length == 0) {
			return;
		}

		commandLineArguments = new HashMap<String, String>();

		for (int i = 0; i < args.length; i++) {
			String thisArg = args[i];
			String cmd, value = null;
			// Splits at the first '=' only. "a=b=c" gives key "a" and value "b=c". Keys keep any
			// leading dash, so "-config=x.xml" gives key "-config".
			int equalIndex = thisArg.indexOf('=');
			if (equalIndex >= 0) {
				cmd = thisArg.substring(0, equalIndex);
				value = thisArg.substring(equalIndex + 1);
			} else {
				cmd = thisArg;
				// A bare flag is stored with an empty value, so its presence is tested with !=
				// null, as for "fse" or "consolemode".
				value = "";
			}

			// cmd comes from substring or the non-null argument, so this always holds.
			Assert.assertTrue(cmd != null, "Command cannot be null");

			// For duplicate keys the last occurrence wins.
			commandLineArguments.put(cmd, value);
		}
	}

	/**
	 * Runner implementation which returns the run environment of the main
	 * frame.
     *
     * @return Run environment
	 */
	public RunEnvironment getRunEnvironment() {
		return environment;
	}

	/**
	 * Implementation of <code>Runner</code> interface to handle shutdown event
	 *
     * @param restart If <code>true</code> the application should be restarted later
	 */
	public void onFrameworkStopped(boolean restart) {
		if (fullScreenExclusiveEnabled) {
			try {
				synchronized (this) {
					GraphicsEnvironment ge = GraphicsEnvironment
							.getLocalGraphicsEnvironment();
					GraphicsDevice myDevice = ge.getDefaultScreenDevice();
					// Leaves full-screen mode before the process exits.
					myDevice.setFullScreenWindow(null);
				}
			} catch (Exception e) {
				System.err
						.println("Failed to switch to full screen exclusive mode: "
								+ e.getMessage());
				e.printStackTrace();
			}
		}

		// The new process is started before this JVM exits with status 0.
		if (restart)
			restartRunner();

		System.exit(0);
	}

	/**
	 * Implementation of <code>Runner</code> interface for creating config
	 * files
     *
     * @return An instance of the configuration loader
	 */
	public ConfigLoader createConfigLoaderInstance() {
		return new ConfigLoader();
	}

	/**
	 * Implementation of <code>Runner</code> interface to return startup
	 * parameters
	 *
     * @param param The startup parameter to return the value for
     * @return The value of the startup parameter
	 */
	public String getStartupParameter(String param) {
		return (commandLineArguments == null) ? null : commandLineArguments.get(param);
	}

	/**
	 * Returns whether the application runs in full screen exclusive mode or not.
	 * Window decorations, the title bar, the menu bar, are removed, also the
	 * taskbar is hidden.
	 */
	private boolean isFullScreenExclusive() {
		String fseParameter = getStartupParameter("fse");
		// Any value enables it, even "fse=no".
		fullScreenExclusiveEnabled = (fseParameter != null);
		return fullScreenExclusiveEnabled;
	}

	/**
	 * Is the application going to be run on the Barco Toolset?
	 */
	public boolean isBarcoStyle() {
		boolean barcoStyle = false;
		String param = getStartupParameter("barcostyle");
		if (param != null)
			barcoStyle = param.equalsIgnoreCase("yes");
		return barcoStyle;
	}

	/**
	 * Implementation of <code>Runner</code> interface to create the main
	 * window
     *
     * @return The main window
	 */
	public MainWindow createMainWindowInstance() {
		if (isBarcoStyle())
			return new BarcoToolsetFrameworkWindow(environment);
		else
			return new MainWindow(environment);
	}

	public Splash createSplashComponent(String configFile) {
		// Skipping of showing the splash is enabled by setting the "splash"
		// command line argument to "no".
		if (!isSplashEnabled()) {
			return null;
		}

		// Try to load splash settings from the configuration and create a
		// SplashWindow. Fall back to a simple default splashscreen if the
		// configuration is unavailable.
		try {
			splashComp = new SplashWindow();
			if (!splashComp.loadSettingsFrom(configFile)) {
				System.out.println("Error in splash screen setting in config file. Splash screen skipped");
				splashComp = null;
			}
		} catch (Exception e) {
			try {
				splashComp = new SplashWindow("/images/splashscreen.gif");
			} catch (Exception ex) {
				System.out.println("No splash screen found.");
				splashComp = null;
			}
		}
		return splashComp;
	}

	public boolean isSplashEnabled() {
		// Splash is on by default. Only an explicit value other than "yes" turns it off.
		boolean splashEnabled = true;
		String param = getStartupParameter("splash");
		if (param != null)
			splashEnabled = param.equalsIgnoreCase("yes");
		return splashEnabled;
	}

	public boolean isConsoleModeEnabled() {
		return (getStartupParameter("consolemode") != null);
	}

	/*
	 * Heap settings
	 */
	private final String parameterHeapMax = "-Xmx512M";
	private final String parameterHeapMin = "-Xms64M";
	private final String parameterStackSize = "-Xss256K";

	/**
	 * Restarts the application by executing the java startup command with
	 * the same startup parameters as the actual running one
	 */
	private void restartRunner() {
		System.out.println("*** Restart application ***");

		String javaHome = System.getProperty("java.home");
		String libPath = System.getProperty("java.library.path");
		String classPath = System.getProperty("java.class.path");
		File baseDir = new File(System.getProperty("user.dir"));

		// Build the command to restart Java with same classpath and
		// application, while using additionally a default heap size setting
		StringBuilder cmd = new StringBuilder();
		String javaExecPath = "java";
		if (javaHome != null) {
			javaExecPath = javaHome;
			javaExecPath += File.separatorChar;
			javaExecPath += "bin";
			javaExecPath += File.separatorChar;
			javaExecPath += "java";

			// Add the java.exe
			cmd.append(javaExecPath);
		}

		// The restarted JVM gets the same JVM options as this one
		List<String> jvmOptions = ManagementFactory.getRuntimeMXBean().getInputArguments();
		for (String option : jvmOptions)
			cmd.append(" " + option);

	// Add the Apple specific JNI library path
	if (Framework.isRunningOnMacOSX() && libPath != null) {
			cmd.append(" -Djava.library.path=" + libPath);
	}

		if (HostInfo.isWindowsOS()) {
			// Only for Windows OS side: Restart with own heap settings
			System.out.println("Setting heap parameters");
			cmd.append(" ");
			cmd.append(parameterHeapMax);
			cmd.append(" ");
			cmd.append(parameterHeapMin);
			cmd.append(" ");
			cmd.append(parameterStackSize);
			cmd.append(" -cp \"" + classPath + "\"");
		} else {
			// For all non-Windows OS
			cmd.append(" -cp " + classPath + "");
		}

		// Add the main class
		cmd.append(" " + getClass().getName());

		// Add additional parameters passed to the main class
		if (origArgs != null) {
			for (int i = 0; i < origArgs.length; i++) {
				cmd.append(" " + origArgs[i]);
			}
		}

		String[] envArr = null;
		System.out.println("\tEnvironment variables:");
		if (classPath != null) {
			// Passing envArr to exec replaces the child's whole environment rather than adding to
			// it. When classPath is null, envArr stays null and the child inherits the current
			// environment. Only the Windows branch below uses it.
			envArr = new String[4];
			if (HostInfo.isMacOS())
				envArr[0] = "DYLD_LIBRARY_PATH=" + libPath;
			else if (HostInfo.isLinuxOS())
				envArr[0] = "LD_LIBRARY_PATH=" + libPath;
			else
				envArr[0] = "PATH=" + libPath;
			envArr[1] = "CLASSPATH=" + classPath;
			String strWinDir = System.getenv().get("windir");
			// A missing variable is passed as an empty assignment, e.g. "windir=".
			envArr[2] = "windir=" + (strWinDir != null ? strWinDir : "");
			String strSysRoot = System.getenv().get("SystemRoot");
			envArr[3] = "SystemRoot=" + (strSysRoot != null ? strSysRoot : "");
			for (int i = 0; i < envArr.length; i++) {
				System.out.println("\t - " + envArr[i]);
			}
		}

		try {
			// Run the command
			System.out.println("Restarting application...");
			System.out.println("User/Base directory is "
					+ baseDir.getAbsolutePath());
			Runtime rt = Runtime.getRuntime();
			System.out.println("Command to start :");
			Process process = null;
			// Every system that is neither Mac OS nor Linux takes the single-string Windows path.
			if (!HostInfo.isMacOS() && !HostInfo.isLinuxOS()) {
				System.out.println("Restarting for a WINDOWS OS");
				process = rt.exec(cmd.toString(), envArr, baseDir);
			} else {
				System.out.println("Restarting for a NON-WINDOWS OS");
				int argsCnt = (origArgs != null) ? origArgs.length : 0;
				// Seven fixed entries (java, three heap flags, "-cp", class path, main class) plus
				// one per JVM option and one per original argument.
				String[] cmdArr = new String[4 + jvmOptions.size() + argsCnt + 3];
				int ind = 0;
				cmdArr[ind++] = javaExecPath;
				cmdArr[ind++] = parameterHeapMin;
				cmdArr[ind++] = parameterHeapMax;
				cmdArr[ind++] = parameterStackSize;
				for (String option : jvmOptions)
					cmdArr[ind++] = option;
				cmdArr[ind++] = "-cp";
				cmdArr[ind++] = classPath;
				cmdArr[ind++] = getClass().getName();
				// Add additional parameters passed to the main class in 'this'
				for (int i = 0; i < origArgs.length && ind < cmdArr.length; i++) {
					cmdArr[ind++] = origArgs[i];
				}
				process = rt.exec(cmdArr);
			}
			if (process != null) {
				System.out.println("Restarting application ... DONE");
			}
		} catch (IOException ex) {
			System.err.println("Failed to restart application: "
					+ ex.getMessage());
		}
	}

	public static void main(String args[]) {
		// The constructor parses arguments, init() installs the close and menu listeners, and
		// run() starts the framework.
		ApplicationRunner runner = new ApplicationRunner(args);
		runner.init();
		runner.run();
	}

}
