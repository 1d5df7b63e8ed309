/*
 * Reads a plugin's XML descriptor into one object. Root attributes are stored as hidden properties
 * with keys prefixed by ".", next to free-form parameters, runtime libraries, dependencies and
 * extensions keyed by unique id. The constructor loads the file with the direct load policy, and
 * parse fills this state from the loaded document. checkPluginStartedAndReady then puts libraries
 * on the class path, adds the resource bundle, registers extensions with their hooks and lazily
 * creates and starts the plugin. cleanUp shuts the instance down and empties every collection.
 */
package com.ralletor.toolset.plugin;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.MultiLingualManager;
import com.ralletor.util.io.RelativePath;
import com.ralletor.util.lang.ClassPathHacker;
import com.ralletor.util.xml.AbstractPropertiesFileReader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class PluginDescription extends AbstractPropertiesFileReader implements PluginDescriptionElement
{
	private Logger logger = Logger.getInstanceFor(this);

	protected static final String TAG_PLUGIN   = "plugin";
	protected static final String ATTR_PLUGIN_ID = "id";
	protected static final String ATTR_PLUGIN_NAME = "name";
	protected static final String ATTR_PLUGIN_VERSION = "version";
	protected static final String ATTR_PLUGIN_VENDOR = "vendor";
	protected static final String ATTR_PLUGIN_CLASS = "classname";
	protected static final String ATTR_PLUGIN_TYPE = "type";

	protected static final String TAG_PARAMETERS = "parameters";
	protected static final String TAG_PARAMETER = "parameter";
	protected static final String ATTR_PARAM_NAME = "name";
	protected static final String ATTR_PARAM_VALUE = "value";

	/**
	 * Filled by parse; when several extensions share an id, only the first one read is kept.
	 */
	protected HashMap<String,Extension> extensions = new HashMap<String,Extension>(); //one extension for each unique id !
	protected List<RuntimeLibrary> runtimeLibraries = new ArrayList<RuntimeLibrary>();
	protected List<Dependency> dependencies = new ArrayList<Dependency>();
	/**
	 * Holds both descriptor attributes, under "."-prefixed keys, and the descriptor's free
	 * parameters, under their plain names.
	 */
	protected Properties parameters = new Properties();

	/**
	 * Created lazily by getPlugin; null until then, and reset to null when startup fails or after
	 * cleanUp.
	 */
	protected AbstractPlugin pluginInstance;
	/**
	 * Guards installRuntimeLibraries and installResourceBundles so that each runs its work only
	 * once.
	 */
	protected boolean runtimeInstalled = false;
	protected boolean resourceBundlesInstalled = false;

	/**
	 * Supplies the concrete plugin; getPlugin attaches this description to it before calling
	 * startup.
	 */
	protected abstract AbstractPlugin createPluginInstance();

	public PluginDescription(File file) throws Exception
	{
		setLoadPolicy(LOAD_POLICY_DIRECT);
		load(file);
	}

	public String getID()
	{
		return getParameter(ATTR_PLUGIN_ID, true);
	}

	public String getName()
	{
		// A name starting with "%" is a translation key: "%title" is looked up as "title".
		String s = getParameter(ATTR_PLUGIN_NAME, true);
		if (s != null && s.startsWith("%"))
		{
			s = s.substring(1);
			s = com.ralletor.afw.multilingual.MultiLingualManager.translate(s);
		}
		return s;
	}

	public String getVendor()
	{
		return getParameter(ATTR_PLUGIN_VENDOR, true);
	}

	public String getVersion()
	{
		return getParameter(ATTR_PLUGIN_VERSION, true);
	}

	public String getType()
	{
		return getParameter(ATTR_PLUGIN_TYPE, true);
	}

	public String getPluginClassname()
	{
		return getParameter(ATTR_PLUGIN_CLASS, true);
	}

	private void setParameter(String key, String value, boolean hidden)
	{
		// Hidden keys get a "." prefix, so "id" is stored as ".id" and getParameters does not list
		// it.
		String k = hidden ? "." + key : key;
		parameters.setProperty(k, value);
	}

	private String getParameter(String key, boolean hidden)
	{
		String k = hidden ? "." + key : key;
		return parameters.getProperty(k);
	}

	public String getParameter(String name)
	{
		String s = getParameter(name, false);
		if (s != null && s.startsWith("%"))
		{
			s = s.substring(1);
			s = com.ralletor.afw.multilingual.MultiLingualManager.translate(s);
		}
		return s;
	}

	/**
	 * Lists only free parameter names, leaving out the "."-prefixed descriptor attributes.
	 */
	public List<String> getParameters()
	{
		List<String> lst = new ArrayList<String>();
		Enumeration e = parameters.propertyNames();
		while (e.hasMoreElements())
		{
			String s = (String)e.nextElement();
			if (!s.startsWith("."))
			{
				lst.add(s);
			}
		}

		return lst;
	}

	public File getAboutFile()
	{
		File f = new File(getBaseDirectory() + File.separator + "about.html");
		if (f.exists())
		{
			return f;
		}
		return null;
	}

	/**
	 * If startup throws, a shutdown is attempted and the instance is dropped, so this returns null
	 * and the next call tries a fresh instance.
	 */
	public AbstractPlugin getPlugin()
	{
		if (pluginInstance == null)
		{
			pluginInstance = createPluginInstance();
			pluginInstance.setDescription(this);
			try
			{
				pluginInstance.startup();
			}
			catch (Exception e)
			{
				logger.error("Error starting plugin " + getName());
				logger.error(" Reason: " + e.getMessage(), e);
				try
				{
					pluginInstance.shutdown();
				}
				catch (Exception ex)
				{
					logger.error("Error starting (and shutting down) plugin " + getName());
					logger.error(" Reason: " + ex.getMessage(), ex);
				}
				pluginInstance = null;
			}
		}
		return pluginInstance;
	}

	public String getBaseDirectory()
	{
		return getPath();
	}

	/**
	 * Returns null rather than a path when the file is not present under the base directory.
	 */
	public String resolveAbsolutePath(String pluginFile)
	{
		String absolute = getBaseDirectory() + File.separator + pluginFile;
		File f = new File(absolute);
		if (f.exists())
		{
			return f.getAbsolutePath();
		}

		return null;
	}

	public Extension getExtension(String id)
	{
		return extensions.get(id);
	}

	public List<Extension> getExtensionsForHook(String hookID)
	{
		List<Extension> all = new ArrayList<Extension>();
		Extension ext;
		// Null entries are skipped; hook ids are matched with equals.
		for (Iterator<Extension> it = extensions.values().iterator(); it.hasNext(); )
		{
			ext = it.next();
			if (ext != null && ext.getHookID().equals(hookID))
			{
				all.add(ext);
			}
		}
		return all;
	}

	public boolean hasExtensionsForHook(String hookID)
	{
		Extension ext;
		for (Iterator<Extension> it = extensions.values().iterator(); it.hasNext(); )
		{
			ext = it.next();
			if (ext != null && ext.getHookID().equals(hookID))
			{
				return true;
			}
		}
		return false;
	}

	public List<Extension> getExtensions()
	{
		// Returns a copy, so callers cannot change the internal map or lists.
		return new ArrayList<Extension>(extensions.values());
	}

	public List<RuntimeLibrary> getRuntimeLibraries()
	{
		return new ArrayList<RuntimeLibrary>(runtimeLibraries);
	}

	public List<Dependency> getDependencies()
	{
		return new ArrayList<Dependency>(dependencies);
	}

	protected void parse(Document doc) throws Exception
	{		
		Element root = doc.getDocumentElement();
		if (root == null)
		{
			throw new Exception("root tag not found");
		}

		parsePluginDescriptionElement(root);

		// Only the first parameters element is used; getElementsByTagName searches all
		// descendants, not only direct children. A repeated parameter name overwrites the earlier
		// value.
		NodeList l = root.getElementsByTagName(TAG_PARAMETERS);
		if (l.getLength() > 0)
		{
			Element params = (Element)l.item(0);
			l = params.getElementsByTagName(TAG_PARAMETER);
			if (l.getLength() > 0)
			{
				Element el;
				String name;
				String value;
				for (int i = 0; i < l.getLength(); i++)
				{
					el = (Element)l.item(i);
					name = el.getAttribute(ATTR_PARAM_NAME);
					value = el.getAttribute(ATTR_PARAM_VALUE);
					if (name != null && value != null)
					{
						parameters.setProperty(name, value);
					}
				}
			}
		}

		// Runtime, dependency and extension elements are collected from anywhere below the root,
		// in document order.
		l = root.getElementsByTagName("runtime");
		if (l.getLength() > 0)
		{
			for (int i = 0; i < l.getLength(); i++)
			{
				runtimeLibraries.add(createRuntimeLibrary((Element)l.item(i)));
			}
		}

		l = root.getElementsByTagName("dependency");
		if (l.getLength() > 0)
		{
			for (int i = 0; i < l.getLength(); i++)
			{
				dependencies.add(createDependency((Element)l.item(i)));
			}
		}

		l = root.getElementsByTagName("extension");
		if (l.getLength() > 0)
		{
			Extension ext;
			for (int i = 0; i < l.getLength(); i++)
			{
				ext = createExtension((Element)l.item(i));
				// A duplicate id is logged and dropped, keeping the first registration.
				if (extensions.containsKey(ext.getID()))
				{
					Extension e = extensions.get(ext.getID());
					logger.warning("Extension '" + ext.getID() + "' already registered for hook '" + e.getHookID() + "'. Registration of extension for hook '" + ext.getHookID() + "' will be ignored.");
				}
				else
				{
					extensions.put(ext.getID(), ext);
				}
			}
		}
	}

	public boolean isPluginStarted()
	{
		return pluginInstance != null && pluginInstance.isStarted();
	}

	/**
	 * Returns false if installing libraries throws an IOException. Hook registration runs again on
	 * every call, and the plugin is created only when it is still null.
	 */
	public boolean checkPluginStartedAndReady(PluginManager mgr)
	{
		if (!runtimeInstalled)
		{
			try
			{
				installRuntimeLibraries();
			}
			catch (IOException e)
			{
				return false;
			}
		}

		if (!resourceBundlesInstalled)
		{
			installResourceBundles(mgr.getPluginsBasepath());
		}

		registerExtensionHooks();
		getPlugin();
		return pluginInstance != null && pluginInstance.isStarted();
	}

	protected void installResourceBundles(String pluginsBasePath)
	{
		if (!resourceBundlesInstalled)
		{
			File pluginDir = new File(getBaseDirectory());
			File[] resFiles = pluginDir.listFiles(new PluginManager.ResourceBundleFileFilter());
			if (resFiles.length > 0)
			{

				String rbName = pluginDir.getAbsolutePath() + File.separator + "resourcebundle";
				RelativePath rp = new RelativePath(pluginsBasePath);
				String relRB = rp.makeRelative(rbName);
				MultiLingualManager.getInstance().addResourceBundle(relRB);
			}
			// Set even when no bundle files exist, so the directory is not scanned again.
			resourceBundlesInstalled = true;
		}
	}

	protected void installRuntimeLibraries() throws IOException
	{
		if (runtimeInstalled)
		{
			return;
		}

		// The plugin directory itself goes on the class path first; each runtime library is then
		// resolved through makeAbsolutePath and added only if the file exists.
		File f = new File(getPath());
		if (f.exists())
		{
			ClassPathHacker.addFile(getPath());
		}

		String path;
		for (RuntimeLibrary lib : runtimeLibraries)
		{
			path = makeAbsolutePath(lib.getLibraryPath());
			f = new File(path);
			if (f.exists())
			{
				ClassPathHacker.addFile(f);
			}
		}

		// Reached only when no IOException was thrown, so a failed install is retried on the next
		// call.
		runtimeInstalled = true;
	}

	protected void registerExtensionHooks()
	{
		for (Extension e : extensions.values())
		{
			e.registerToHook();
		}
	}

	public String getTagname()
	{
		return TAG_PLUGIN;
	}

	/**
	 * The tag check ignores case. Id, name and version are passed as mandatory; every stored value
	 * goes under a hidden key.
	 */
	public void parsePluginDescriptionElement(Element el) throws Exception
	{
		if (!TAG_PLUGIN.equalsIgnoreCase(el.getTagName()))
		{
			throw new Exception("incorrect root tag '" + el.getTagName() + "'");
		}

		parseAndStoreAttribute(el, ATTR_PLUGIN_ID, true, ATTR_PLUGIN_ID);
		parseAndStoreAttribute(el, ATTR_PLUGIN_NAME, true, ATTR_PLUGIN_NAME);
		parseAndStoreAttribute(el, ATTR_PLUGIN_VERSION, true, ATTR_PLUGIN_VERSION);
		parseAndStoreAttribute(el, ATTR_PLUGIN_VENDOR, false, ATTR_PLUGIN_VENDOR);
		parseAndStoreAttribute(el, ATTR_PLUGIN_CLASS, false, ATTR_PLUGIN_CLASS);
		parseAndStoreAttribute(el, ATTR_PLUGIN_TYPE, false, ATTR_PLUGIN_TYPE);
	}

	private void parseAndStoreAttribute(Element el, String attributeName, boolean mandatory, String paramKey) throws Exception
	{
		String value = parseAttribute(el, attributeName, mandatory);
		if (value != null)
		{
			setParameter(paramKey, value, true);
		}
	}


	protected Dependency createDependency(Element el) throws Exception
	{
		Dependency dep = new DefaultDependency();
		dep.parsePluginDescriptionElement(el);
		return dep;
	}

	protected RuntimeLibrary createRuntimeLibrary(Element el) throws Exception
	{
		RuntimeLibrary lib = new DefaultRuntimeLibrary();
		lib.parsePluginDescriptionElement(el);
		return lib;
	}

	protected Extension createExtension(Element el) throws Exception
	{
		Extension ext = new DefaultExtension(this);
		ext.parsePluginDescriptionElement(el);
		return ext;
	}

	/**
	 * Shutdown errors are swallowed so cleanup always goes on. Each extension is removed from its
	 * hook before its own cleanUp, and every collection is emptied at the end.
	 */
	public void cleanUp()
	{
		if (pluginInstance != null)
		{
			if (pluginInstance.isStarted() && !pluginInstance.isShutdown())
			{
				try
				{
					pluginInstance.shutdown();
				}
				catch (Exception e)
				{

				}
			}
			pluginInstance = null;
		}

		for (Dependency dep : dependencies)
		{
			dep.cleanUp();
		}
		dependencies.clear();

		for (RuntimeLibrary lib : runtimeLibraries)
		{
			lib.cleanUp();
		}
		runtimeLibraries.clear();

		ExtensionHook eh;
		for (Extension ext: extensions.values())
		{
			eh = PluginManager.getExtensionHook(ext.getHookID());
			if (eh != null)
			{
				eh.removeExtension(ext);
			}
			ext.cleanUp();
		}
		extensions.clear();

		parameters.clear();
	}

	/**
	 * An unparsable version part makes this return false instead of throwing; the same holds for
	 * the two methods below.
	 */
	public boolean hasNewerVersion(String version)
	{
		boolean b = false;
		try
		{
			b = compareVersions(getVersion(), version) > 0;
		}
		catch (NumberFormatException e)
		{
		}
		return b;
	}

	public boolean hasSameVersion(String version)
	{
		boolean b = false;
		try
		{
			b = compareVersions(getVersion(), version) == 0;
		}
		catch (NumberFormatException e)
		{
		}
		return b;
	}

	public boolean hasOlderVersion(String version)
	{
		boolean b = false;
		try
		{
			b = compareVersions(getVersion(), version) < 0;
		}
		catch (NumberFormatException e)
		{
		}
		return b;
	}

	/**
	 * Compares dot-separated parts as integers, pair by pair, and stops at the first difference.
	 * The result is that difference, not just its sign: "1.10" vs "1.9" gives 1 and "3" vs "1"
	 * gives 2. Extra parts on the longer string are ignored, so "1.2" vs "1.2.5" gives 0. A null
	 * v2 gives 1, and a non-numeric part throws NumberFormatException.
	 */
	public static int compareVersions(String v1, String v2) throws NumberFormatException
	{
		if (v2 == null)
		{
			return 1;
		}

		StringTokenizer s1 = new StringTokenizer(v1, ".");
		StringTokenizer s2 = new StringTokenizer(v2, ".");

		String p1;
		String p2;
		int i1;
		int i2;
		int diff = 0;
		while (s1.hasMoreTokens() && s2.hasMoreTokens() && diff == 0)
		{
			p1 = s1.nextToken();
			p2 = s2.nextToken();
			i1 = Integer.parseInt(p1);
			i2 = Integer.parseInt(p2);
			diff = i1 - i2;
		}

		return diff;
	}

	protected Logger getLogger()
	{
		return logger;
	}
}
