package com.ralletor.util.app;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;

/** <p>This class allows an Applet to be run in a Java Application, rather than in
 *  a Browser environment. This utility class is meant mainly for development and
 *  production use, normally it isn't needed for operation in a browser envirornment.</p>
 *
 *  In order to use this class, an applet must conform to a special set of rules.<br>
 *  Since
 *  this class emulates all operations of a Browser, the applet should not access
 *  any AppletContext interface.</p>
 *
 *  <p>In order to call the applet with specific arguments, the applet should provide
 *  a construtor with appropriate arguments. These are passed to this class via the
 *  optional constructorArguments parameter in the constructor.
 */
public class AppletInApplicationRunner implements AppletStub {

	// our member variables
	private Applet applet;					// applet member variable
	private URL    url;						// URL used to load applet class 
	private String appletClassName;			// class Name of applet
	private Object[] constructorArguments;	// arguments to use when calling applet constructor
	private Map<String,String> parameterMap;// map with applet parameters. Used by getParameter
	private boolean active;					// true when the applet has been initialized 
	private JFrame frame;					// frame provided by presentApplet, if any
	private URLClassLoader classLoader;		// class loader of the current applet
	
	/** Starts an applet in a frame, with the folder or jar of this class as code base.
	 * @param args the applet's class name, then its parameters as name=value
	 * @throws Exception when the applet cannot be loaded or started
	 */
	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.out.println("Usage: java " + AppletInApplicationRunner.class.getName()
					+ " appletClassName [name=value ...]");
			return;
		}
		Map<String,String> params = new HashMap<String,String>();
		for (int i = 1; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			params.put(eq < 0 ? args[i] : args[i].substring(0, eq), eq < 0 ? "" : args[i].substring(eq + 1));
		}
		URL url = AppletInApplicationRunner.class.getProtectionDomain().getCodeSource().getLocation();
		new AppletInApplicationRunner(url, args[0], null, params).presentApplet(true);
	}

	/** Construct our AppletInApplicationRunner.
	 * @param url the url used to reference the applet (used to store files required by an applet)
	 * @param appletClassName the fully qualified classname of the applet to be loaded
	 * @throws Exception when loading or instantiating the applet fails.
	 */
	public AppletInApplicationRunner(URL url,String appletClassName ) throws Exception{
		this( url, appletClassName, null, null);
	}
	
	/** Construct our AppletInApplicationRunner.
	 * @param url the url to be used to reference the applet
	 * @param appletClassName the fully qualified name of the applet's entry class
	 * @param constructorArguments the arguments that must be passed to the applet's constructor
	 * @param parameterMap the map holding the applet parameters
	 * @throws Exception when loading or instantiating the applet fails.
	 */
	public AppletInApplicationRunner(URL url, 
			String appletClassName, 
			Object[] constructorArguments,
			Map<String,String> parameterMap) throws Exception {
		this.url 			= url;
		this.appletClassName 	= appletClassName;
		this.constructorArguments = constructorArguments;
		this.parameterMap = parameterMap;
		
		// Loading happens here, so a null url or class name throws at construction. Once an applet
		// is loaded, the setters no longer change which applet is used.
		loadApplet();
	}
	
	/** Set the URL to be used to reference the applet.<br>
	 *  The URL is used to load the applet's classes and is returned as
	 *  code base and document base.
	 * @param url the URL to associate with the applet
	 */
	public void setURL( URL url){
		// Also changes what getCodeBase and getDocumentBase return for an applet already loaded.
		this.url = url;
	}
	
	/** Set the classname of the applet to be loaded.
	 * @param appletClassName the class name of the applet
	 */
	public void setAppletClassname( String appletClassName){
		this.appletClassName = appletClassName;
	}
	
	/** Set the list of constructor arguments for the applet.
	 *  The AppletInApplicationRunner will call the applet's constructor with these arguments.
	 * @param args the list of arguments to call the constructor with
	 */
	public void setConstructorArguments( Object[] args){
		constructorArguments = args;
	}
	
	/** Provide the applet with a set of key-value pairs.<br>
	 *  The applet's getParameter() will provide this map's value on the given key.
	 * @param params the map with the applet's parameters
	 */
	public void setAppletParameters( Map<String,String> params){
		parameterMap = params;
	}
	
	/** Make the applet visible.
	 * @param provideFrame when true, this method will provide a JFrame to hold 
	 *         the returned applet. 
	 * @throws Exception an exception is thrown if any error occurs
	 */
	public void presentApplet( boolean provideFrame) throws Exception{
		// don't reenter the show method
		if( active){
			// Once an applet has been presented, repeated calls do nothing until removeApplet
			// runs.
			return;
		}
		
		// try loading the applet if that has not been done already
		try{
			// Returns the existing instance; a new one is created only after removeApplet has
			// cleared it, using the current settings.
			loadApplet();
		}	
		catch( IllegalArgumentException e){
			throw new Exception("Missing applet parameter: " + e.getMessage());
		}
		catch(Exception e){
			throw new Exception("Failed to create instance of applet", e);
		}
		// init runs before start, and both run before the frame is shown.
		applet.init();
		applet.start();
		
		// if we have to provide a frame to show the applet, do so
		if( provideFrame){
			frame = new JFrame( appletClassName + " (" + url +")");
			// Closing the frame exits the JVM without calling stop or destroy.
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			Container cp = frame.getContentPane();
			// The frame takes the size that the applet was given in start(), as a page would.
			if( applet.getWidth() > 0 && applet.getHeight() > 0)
				applet.setPreferredSize( applet.getSize());
			cp.add( applet, BorderLayout.CENTER);
			frame.pack();
			frame.setVisible( true);
		}
		// Set only after init and start succeed, so an exception leaves active false and the call
		// can be repeated.
		active = true;
	}
	
	/**Close the applet and free associated resources.
	 */
	public void removeApplet(){
		if( active){
			applet.stop();
			applet.destroy();
			// Clearing the reference makes the next presentApplet create a fresh instance.
			applet = null;
			if( frame != null){
				frame.dispose();
				frame = null;
			}
			if( classLoader != null){
				try{
					classLoader.close();
				}
				catch( IOException e){
					// nothing more can be released
				}
				classLoader = null;
			}
			active = false;
		}
	}
	
	/** get/instantiate the applet object. Constructor arguments and parameters
	 *  are passed in case they have been set.
	 * @return the applet
	 * @throws ClassNotFoundException when loading the applet class fails
	 * @throws Exception when instantiating the applet fails
	 */
	private Applet loadApplet() throws ClassNotFoundException, Exception {
		// ifthe applet has already been loaded, we'll return it right now
		if( applet != null){
			return applet;
		}

		// if any of the required parameters is missing, we can't load the applet
		if( url == null){
			throw new IllegalArgumentException( "url is not available (null)");
		}
		if( appletClassName == null){
			throw new IllegalArgumentException( "appletClassName is not available (null)");
		}

		// load the class and create instance
		URLClassLoader ucl = new URLClassLoader (new URL[] {url});
		classLoader = ucl;
		// The class is not initialised until the constructor runs. Every load uses a new class
		// loader.
		Class<?> appletClass = Class.forName( appletClassName, false, ucl );

		if( constructorArguments == null || constructorArguments.length == 0){
			// construct the applet object via the default constructor
			applet = (Applet) appletClass.getConstructor().newInstance();
		}
		else{
			// now create an applet object set with constructor args.
			Class[] classArray = new Class[constructorArguments.length];
			for( int i = 0; i < constructorArguments.length; i++){
				// Constructor lookup uses the exact runtime classes, so an Integer argument does
				// not match an int parameter, and a subclass does not match a supertype parameter.
				// A null argument throws NullPointerException.
				classArray[i]	= constructorArguments[i].getClass();
			}
			applet = (Applet) appletClass.getConstructor( classArray).newInstance(constructorArguments);
		}

		// The stub is attached before init, so getParameter and getCodeBase already work when init
		// runs.
		applet.setStub( this);

		return applet;
	}
	
	/** does our applet currently exist and exist in an active state?
	 * @return true when the applet is present and active
	 */
	public boolean isActive(){
		return active;
	}
	
	/*
	 * The methods from now on implement the AppletStub interface
	 */
	@SuppressWarnings("unused")
	public void appletResize(int width, int height) {
		// define noop method
	}

	/**
	 * A new context is built on every call. getApplet ignores the name, getApplets is always
	 * empty, and the media, stream and status methods return null or do nothing.
	 */
	public AppletContext getAppletContext() {
		return new AppletContext() { 
			public Applet getApplet(String name) { 
		                return applet; 
		        } 

		        public Enumeration<Applet> getApplets() { 
		        	Vector<Applet> vector = new Vector<Applet>(1);
		        	return vector.elements(); 
		        } 

		@SuppressWarnings("unused")
		public AudioClip getAudioClip(URL url) { 
		            return null; 
		        } 

		@SuppressWarnings("unused")
		public Image getImage(URL url) { 
		            return null; 
		        } 

		@SuppressWarnings("unused")
		public InputStream getStream(String key) { 
		            return null; 
		   } 

		        public Iterator<String> getStreamKeys() { 
		            return null; 
		   } 

		@SuppressWarnings("unused")
		public void setStream(String key,InputStream stream) throws IOException { 
		   } 

		        @SuppressWarnings("unused")
				public void showDocument(URL url) { 
		   } 

		@SuppressWarnings("unused")
		public void showDocument(URL url,String target) { 
		   } 

		@SuppressWarnings("unused")
		public void showStatus(String status) { 
		   } 
		};			
	}

	public URL getCodeBase() {
		return url;
	}

	/**
	 * The document base is the same URL as the code base.
	 */
	public URL getDocumentBase() {
		 return url;
	}

	public String getParameter(String name) {
		if( parameterMap == null){
			return null;
		}
		// Returns null when no map was supplied or the name is absent.
		return parameterMap.get( name);	
	}

}
