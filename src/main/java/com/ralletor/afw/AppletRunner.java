package com.ralletor.afw;

import com.ralletor.afw.config.ConfigLoader;
import com.ralletor.afw.ui.MainWindow;
import com.ralletor.afw.ui.Splash;
import com.ralletor.afw.ui.SplashWindow;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JApplet;

import netscape.javascript.JSObject;

/**
 * The upper framework layer running as an applet in an HTML page.
 */
public class AppletRunner extends JApplet implements Runner {

	/**
	 * Keys looked up in the run environment, which takes them from the applet parameters of the
	 * page. The callback runs only when the first key is "true".
	 */
	public static final String CALL_JS_ENABLED="call.js.enabled";
	public static final String CALL_JS_FUNCTION="call.js.function";
	public static final String CALL_JS_PARAM="call.js.parameter";


	private RunEnvironment environment;

	/**
	 * Indicates that the runner is intentionally ordered to stop
	 */
	private boolean stoppingOnFrameworksRequest;

	/**
	 * The JavaScript instance for a callback
	 */
	private JSObject javaScript;

	/**
	 * The splash window
	 */
	private SplashWindow splashComp;

	/**
	 * Runner implementation which is called by the browser for applet
	 * initialization. Do not call this method directly.
	 *
	 * @see javax.swing.JApplet
	 */
	@Override
	public void init() {

		// Set in init(), which the browser calls before start(), so it is in place before the
		// framework builds any window or splash.
		ImageLoader.setApplet(this);

		try {
			// On failure javaScript stays null, and trySendCallBack then skips the callback.
			javaScript=JSObject.getWindow(this);
		} catch (Exception e) {
			System.out.println("AppletRunner.init() -> could not get reference to the calling JavaScript object.");
		}
	    // Reset so the environment is rebuilt lazily by getRunEnvironment().
	    // createMainWindowInstance() reads the field directly, so getRunEnvironment() must have
	    // been called before it.
	    environment=null;
    }

	/**
	 * Runner implementation for creating the framework and starting of the
	 * applet.
	 * <p>
	 * The framework holds a static instance inside the class loader. If the
	 * user closes a HTML page containing this runner and reopens it again,
	 * the framework is still running; in that case the application is
	 * restarted instead of initializing the framework again.
	 */
	@Override
	public void start() {
		if (!Framework.isRunning()) {
			try {
				Framework.getInstance().init(this);
	        } catch (FrameworkException e) {
				// On error, write error details to standard output stream
				System.out.println("Initialization of framework failed.");
				System.out.println("Error : " + e.getMessage());
				if (e.getNestedException() != null)
					System.out.println("Details about the error: " + e.getNestedException().getMessage());
				return;
			}
			stoppingOnFrameworksRequest=false;
			try {
				Framework.getInstance().runApplication();
	        } catch (FrameworkException e) {
	            System.out.println("Running of framework failed");
	            e.printStackTrace();
	        }
		}
		else {
			// Framework already running, so restart it
            try {
				// Reopening the page in the same class loader lands here, because the static
				// framework instance survives.
				Framework.getInstance().restartApplication(this);
			} catch (Exception e) {
	            e.printStackTrace();
			}
		}
    }

	/**
	 * Called by the framework for notification of a stop event. This call back
	 * sends the notification to a JavaScript function.
	 */
	public void callBackHTML() {
		if (isJSCallBackEnabled()) {
			trySendCallBack();
		}
	}

	/**
	 * Runner implementation which retrieves the startup parameters from the
	 * calling applet.
     *
     * @param param Name of the startup parameter
	 */
	@Override
	public String getStartupParameter(String param) {
		return getParameter(param);
	}

	/**
	 * Runner implementation which returns the run environment of the applet
     *
     * @return The run environment
	 */
	@Override
	public RunEnvironment getRunEnvironment() {
		// Built once per applet instance; the parent frame is looked up only at that moment.
		if (environment==null) {
			environment=new RunEnvironment(this,
					getRootPane(), findParentFrame());
			for (String key : new String[] {CALL_JS_ENABLED, CALL_JS_FUNCTION, CALL_JS_PARAM}) {
				if (getParameter(key) != null)
					environment.setProperty(key, getParameter(key));
			}
		}
		return environment;
	}

	/**
	 * Runner implementation which is called by the framework when execution has
	 * been finished.
     *
     * @param restart If <code>true</code> the application should be restarted later
	 * @see com.ralletor.afw.Runner
	 */
	@Override
	public void onFrameworkStopped(boolean restart) {
		callBackHTML();
    }

	/**
	 * Runner implementation which creates an instance of a configuration loader
     *
     * @return Configuration loader instance
	 */
	@Override
	public ConfigLoader createConfigLoaderInstance() {
	    return new ConfigLoader();
    }

	@Override
	public MainWindow createMainWindowInstance() {
    	return new MainWindow(environment);
    }

	@Override
	public Splash createSplashComponent(String configFile) {
		// The splash is only shown if the "splash" parameter is set to "yes"
    	// in the applet's <param> tag.
    	if (!isSplashEnabled()) {
    		return null;
    	}

    	// Try to load splash settings from the configuration and create a
    	// SplashWindow. Fall back to a simple default splashscreen if the
    	// configuration is unavailable.
		try {
    		splashComp = new SplashWindow();
    		// A false result means no splash at all. The default image is used only when an
    		// exception is thrown.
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

	@Override
	public boolean isSplashEnabled() {
    	// Unlike the application runner, the applet shows no splash unless the parameter is
    	// present and equals "yes".
    	String v = getStartupParameter("splash");
    	if (v != null)
    		return v.equalsIgnoreCase("yes");
    	else
    		return false;
    }

	@Override
	public boolean isConsoleModeEnabled() {
		return false;
    }

	/**
	 * Tries to find the first parent frame from the actual component.
     *
     * @return Parent frame or <code>null</code> if none can be found.
	 */
	private Frame findParentFrame() {
		// Walks up the container chain to the first Frame, for example the browser window. Returns
		// null if there is none.
		Component c = getParent();
		while (c != null) {
			if (c instanceof Frame) {
				return (Frame)c;
			}
			else {
				if (c != null) {
					c = c.getParent();
				}
			}
		}
		return null;
	}

	private boolean isJSCallBackEnabled() {
		// Requires the run environment to be set. Any value other than "true" (case ignored)
		// disables the callback.
		String enabled=environment.getProperty(CALL_JS_ENABLED);
		return (enabled!=null && enabled.equalsIgnoreCase("true"));
	}

	private void trySendCallBack() {
		String function=null, parameter=null;

		if (isJSCallBackEnabled()) {
			function=environment.getProperty(CALL_JS_FUNCTION);
			parameter=environment.getProperty(CALL_JS_PARAM);
		}
		// Needs a function name and a JavaScript window. The parameter may be null and is then
		// passed as a single null argument.
		if (isJSCallBackEnabled() && function!=null && javaScript!=null) {
			try {
				Object[] args = new Object[1];
				args[0] = parameter;
				javaScript.call(function, args);
			} catch (Exception e) {
				System.out.println("Callback to javascript failed: " + e.getMessage());
				e.printStackTrace();
			}
		}
	}

}
