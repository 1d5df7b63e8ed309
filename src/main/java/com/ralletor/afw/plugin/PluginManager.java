package com.ralletor.afw.plugin;

import com.ralletor.afw.KeyComponent;
import com.ralletor.afw.KeyComponentException;
import com.ralletor.afw.app.Application;
import com.ralletor.afw.comm.ConnectionHandler;
import com.ralletor.afw.log.Logger;
import com.ralletor.util.Assert;
import com.ralletor.util.lang.ReflectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Global manager that maintains the loaded plugins and their relative states.
 * This singleton is used for registering plugins for example.
 * 
 * <p/>See {@linkplain com.ralletor.afw.plugin package description} for further details.
 */
public class PluginManager implements KeyComponent {
	
	/**
	 * Plugin type to store the application 
	 */
	public static final String APPLICATION_PLUGIN_TYPE = "APP";
	/**
	 * Type strings are the keys of both plugin maps. A plugin registered with an id is stored as
	 * type + "_" + id.
	 */
	public static final String LOGGER_PLUGIN_TYPE = "LOG";
	public static final String COMM_PLUGIN_TYPE = "COM";

	/**
	 * init fails unless every type listed here can be loaded.
	 */
	private static final String[] MANDATORY_pluginInstances = {APPLICATION_PLUGIN_TYPE};
	
	public static final String DEFAULT_LOGGER = "com.ralletor.afw.log.DefaultLogger";

	/**
	 * plugins 'type/plugin id' key, object 
	 */
	private HashMap<String,Plugin> pluginInstances = new HashMap<String,Plugin>();
	/**
	 * plugins 'type/plugin id' key, path
	 */
	private HashMap<String,String> pluginDetails = new HashMap<String,String>();
	
	/*
	 * member variables
	 */
	/**
	 * single instance.
	 */
	private static PluginManager instance;
	
	//===============================================================================================
	// init methods
	//===============================================================================================

	/**
	 * Constructor is made private, so getInstance() should be used to instantiate.
	 */
	private PluginManager(){
		
	}
	
	/**
	 * @return the single instance of this class.
	 */	
	public static PluginManager getInstance(){
		// Created on first call. After resetInstance, the next call builds a fresh, empty manager.
		if( instance==null){
			instance = new PluginManager();
		}

		return instance;
	}
	
	/**
	 * Unloads current loaded instance
	 */
	public static void resetInstance(){
		// Errors from unregisterAll are ignored so that the loggers are still unloaded and the
		// instance is still cleared.
		if (instance!=null){
			try{
				instance.unregisterAll();
			}catch(Exception e){
				
			}

			// Logger plugin must be shutdown
			// in order to instantiate correctly another logger
			Logger.unloadAll();

			instance = null;
		}
	}

	//===============================================================================================
	// member methods (except getters&setters)
	//===============================================================================================

	/**
	 * The path points to a class which implements the Plugin interface.
	 * This method does not actually load the plugin (class), but only remembers the
	 * path to it, so the plugin can be loaded (&instantiated) when required.
	 * 
	 * Only the first registration of a plugin with the given type will be taken into account.
	 * 
	 * @param type the type of the plugin.
	 * @param path the complete file path of the actual plugin to be registered.
	 * @throws PluginException if the path to this plugin is already in there.
	 * @see #register(String, String, String)
	 * @see #unregister(String)
	 */
	public void register(String type, String path) throws PluginException{
		// The first registration of a type wins. A later one throws, and the stored path is kept.
		if (pluginDetails.containsKey(type)){
			throw new PluginException("There's already a plugin of type '"+type+"'. Plugin '"+path+"' skipped.");
		}
		pluginDetails.put(type,path);
	}
	
	/**
	 * The path points to a class which implements the Plugin interface.
	 * This method does not actually load the plugin (class), but only remembers the
	 * path to it, so the plugin can be loaded (&instantiated) when required.
	 * 
	 * Use this variant if you wish to add multiple plugin instances of the same type
	 * to the framework. The key for a plugin instance will then
	 * be its type plus its id.
	 * In the case there already is a plugin type defined, an Exception will be
	 * thrown.
	 * 
	 * @param type the type of the plugin.
	 * @param path the complete file path of the actual plugin to be registered.
	 * @param plugin_id unique ID of the plugin instance [can be null in which case a single Plugin instance is assumed!]
	 * @throws PluginException in the case a plugin is already registered under this type [and id].
	 * @see #register(String, String)
	 * @see #unregister(String)
	 */
	public void register(String type, String path, String plugin_id) throws PluginException{
		// A null or blank id falls back to a single registration under the bare type. Otherwise
		// type "COM" with id "main" is stored as "COM_main".
		if( (plugin_id==null)|| (plugin_id.trim().length()==0)){
			register(type,path);
		}
		else{
			String concat = type + "_" + plugin_id;
			if (pluginDetails.containsKey(concat)){
				throw new PluginException("There's already a plugin of type '"+type+"' with id '"+plugin_id+"'. Plugin '"+path+"' skipped.");
			}
			pluginDetails.put(concat,path);
		}
	}
	
	/**
	 * type must be the full key, including any "_id" suffix. If onUnload throws, both the instance
	 * and its path stay registered.
	 */
	public void unregister(String type) throws PluginException{
		if(pluginInstances.containsKey(type)){
			Plugin p = pluginInstances.get(type);
			p.onUnload();
			pluginInstances.remove(type);
		}
		
		pluginDetails.remove(type);
	}
	
	public void unregisterAll() throws PluginException{
		@SuppressWarnings("unchecked")
		HashMap<String,Plugin> cpy = (HashMap<String,Plugin>) pluginInstances.clone();
		Iterator i = cpy.keySet().iterator();
		Exception failure = null;
		while (i.hasNext()){
			String key = (String) i.next();
			try{
				unregister(key);
			}catch(Exception e){
				if (failure==null) failure = e;
			}
		}
		// clean up containers
		pluginInstances.clear();
		pluginDetails.clear();
		if (failure instanceof PluginException) throw (PluginException) failure;
		if (failure!=null) throw (RuntimeException) failure;
		
	}

	/**
	 * Returns the plugin with the given registered type.
	 * This Plugin is installed, initted, but not necessarily started yet.
	 * 
	 * <p>If the plugin hasn't been loaded yet, it will be loaded NOW!
	 * 
	 * @param type the type of the plugin 
	 * @return the plugin, null if it is not registered or could not be loaded
	 */
	public Plugin getPlugin(String type){
		// The logger is registered by path only and is never instantiated through this method.
		Assert.assertTrue(!LOGGER_PLUGIN_TYPE.equals(type),"Don't use this method to get the logger. Use Logger.getInstanceFor() instead.");
		Plugin plugin = pluginInstances.get(type);
		
		// The plugin is loaded on first request. On failure nothing is cached and null is
		// returned, so the next call tries again.
		if( plugin==null){
			String path=getPluginClassName(type);
			if (path!=null){
				try{
					plugin = createPluginInstance(path);
					registerPluginInstance(type,plugin);
				}
				catch(Exception e){
					//logger is probably not yet installed, so we can't write to it
				}
			}
		}
		return plugin;
	}
	
	/**
	 * Registers the Plugin instance with the corresponding type.
	 * This plugin method should be the one and only method for registering new plugins.
	 * Current states of loaded plugins is maintained here. Basically, it can be summed
	 * up as follows: either a Plugin is loaded and initted OR it has been installed,
	 * but not loaded. If not loaded, a Plugin will not be initted.
	 * 
	 * <p>If there's already a plugin registered under the given type, it will be replaced
	 * and a warning will be issued.
	 * 
	 * @param type type of the plugin to register; e.g. "APP" for the main application
	 */
	private void registerPluginInstance(String type, Plugin instance)
	throws PluginException{
		// The previous instance is replaced without calling its onUnload.
		if (pluginInstances.get(type)!=null){
			System.out.println("WARNING in PluginManager: new plugin instance is being registered while there is already an instance for the plugin ("+type+")!");
		}
		pluginInstances.put(type,instance);
	}
	
	/**
	 * Returns the path/classname of the given plugin.
	 * If you need an instance of the plugin, use getPlugin(type).
	 * @param type the type of plugin
	 * @return the path of the plugin (null if not found)
	 */
	public String getPluginClassName(String type) {
		return pluginDetails.get(type);
	}
	
	/**
	 * Returns a typed application (caller will get the most concrete class).
	 * @return the application, null if not available yet.
	 */
	public Application getApplicationPlugin(){
		// Throws ClassCastException if the APP plugin does not implement Application.
		return (Application)getPlugin(APPLICATION_PLUGIN_TYPE);
	}
	
	/**
	 * Returns all the plugin types which contain the given subtype as a substring.
	 * 
	 * @param subtype any string you know is in a subset of certain plugin types
	 * @return a zero-length array if no types found
	 */
	public String[] getPluginTypesContaining(String subtype){
		List<String> plugins = new ArrayList<String>();
		Set keys = pluginDetails.keySet();
		Iterator i = keys.iterator();
		while(i.hasNext()){
			String type = (String) i.next();
			// This is a plain substring match: "COM" matches "COM" and "COM_main", and an empty
			// subtype matches every type. The result order follows the HashMap and is unspecified.
			if(type.indexOf(subtype)>=0)
				plugins.add(type);
		}
		String [] arr = new String[plugins.size()];
		arr = plugins.toArray(arr);
		return arr;
	}
	
	//===============================================================================================
	// static methods
	//===============================================================================================
	
	/**
	 * Creates an instance of the plugin.
	 * It assumes the path is <b>OK</b>, and doesn't check whether here is a file at the end of the
	 * path.
	 * 
	 * @param path the complete file path of the actual plugin to be registered.
	 * @return reference to the instance of the Plugin. (never null)
	 * @throws PluginException in case there was an error 
	 */
	public static Plugin createPluginInstance(String path) throws ClassNotFoundException, PluginException{
		
		// A null path throws IllegalArgumentException outside the try block, so it is not wrapped
		// in a PluginException.
		if(path==null){
			throw new IllegalArgumentException("The path should not be null.");
		}
			
		try{
			Object o = ReflectionUtils.createInstanceOf(path);
			// A non-Plugin class is rejected before onLoad. This PluginException is caught below
			// and wrapped again with the same message.
			if (!(o instanceof Plugin)){
				throw new PluginException("Class '"+path+"' is not a Plugin.");
			}
			
			Plugin p = (Plugin) o;
			// onLoad runs before the instance is returned, so getPlugin only caches plugins whose
			// onLoad succeeded.
			p.onLoad();
			return p;
		}
		catch(Exception e){
			e.printStackTrace();
			throw new PluginException(e.getMessage(),e);
		}
	}

	
	
	
	//===============================================================================================
	// KeyComponent interface methods
	//===============================================================================================
	
	/**
	 * Installs the logger which was defined in the given configuration element.
	 * If no logger was defined, the default logger will be installed.
	 * 
	 * <p>If a logger is already registered, an error message is printed and the registered
	 * logger is kept.
	 */
	public void installLoggerPlugin(Element rootEl){
		//-- parse the document for the 'plugin' tags
		NodeList l = rootEl.getElementsByTagName("plugin");
		
		// DEFAULT_LOGGER is used when no plugin element has type LOG. If several do, the last one
		// wins.
		String loggerPath=DEFAULT_LOGGER;
		if ((l != null) && (l.getLength()>0)) {
			for(int i=0;i<l.getLength();i++){
				Element el = (Element) l.item(i);
				//type
				String type = el.getAttribute("type");
				//class
				if( LOGGER_PLUGIN_TYPE.equals(type)){
					String cls = el.getAttribute("class");
					Assert.assertTrue(cls.length()>0,"Logger plugin has no path in configuration file!");
					if (cls.length()>0)
						loggerPath = cls;
				}		
			}
		} //--[if]
		
		try {
			// If a logger is already registered, this throws. The message is printed and the
			// earlier path stays.
			register(LOGGER_PLUGIN_TYPE,loggerPath);
		} catch (PluginException e) {
			System.out.println("PluginManager -> error installing logger '"+loggerPath+"' : "+e.getMessage());
		}
	}
	
	public void init() throws KeyComponentException{
		// installLoggerPlugin or a direct LOG registration must come before init.
		Assert.assertTrue(getPluginClassName(LOGGER_PLUGIN_TYPE)!=null,"No Logger plugin installed! Expected a logger by now.");
		
		//-- mandatory plugins
		for(int i=0;i<MANDATORY_pluginInstances.length;i++){
			// getPlugin loads the mandatory plugin now, so its onLoad runs inside init.
			if (getPlugin(MANDATORY_pluginInstances[i])==null)
				throw new KeyComponentException("Mandatory plugin '"+MANDATORY_pluginInstances[i]+"' not loaded!");
		}
	}

	public void breakDown() throws KeyComponentException{
		try {
			// The logger is unloaded last, so it is still in place while plugin onUnload and
			// connection unloading run.
			unregisterAll();
		} catch (PluginException e) {
			e.printStackTrace();
		}
		
		ConnectionHandler.getInstance().unloadAll();
		
		Logger.unloadAll();
	}

}
