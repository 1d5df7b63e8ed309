package com.ralletor.util.xml;

import com.ralletor.util.io.FileUtils;
import com.ralletor.util.io.RelativePath;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Provides a generic way of parsing xml settings file.
 * 
 */
public abstract class AbstractPropertiesFileReader
{
	public static final String TAG_SETTINGS = "settings";
	public static final String TAG_SETTING = "setting";
	public static final String ATTR_SETTING_NAME = "name";
	public static final String ATTR_SETTING_VALUE = "value";
	/**
	 * The backup file is the settings filename with this suffix. Saving copies the old file there,
	 * and a failed load restores from it.
	 */
	public static final String BACKUP_ADDON = "~";
	/**
	 * CLASSLOADER resolves the filename as a resource relative to the runtime subclass
	 * (getClass()). DIRECT treats it as a filesystem path.
	 */
	public static final byte LOAD_POLICY_CLASSLOADER = 0;
	public static final byte LOAD_POLICY_DIRECT = 1;
	
	protected String filename;
	private byte loadPolicy = LOAD_POLICY_CLASSLOADER;

	/**
	* Parses the loaded settings document.
	*
	* @param document
	*    the loaded XML document.
	* @exception java.lang.Exception
	*    if any errors occur.
	*/
	protected abstract void parse(Document document) throws Exception;

	/**
	* Default constructor.
	*/
	public AbstractPropertiesFileReader()
	{
	}

	/**
	* Constructor
	*
	* @param fileName
	*    the name of the settings file.
	* @exception java.lang.IllegalArgumentException
	*    thrown if <tt>filename</tt> is <tt>null</tt>
	*/
	public AbstractPropertiesFileReader(String fileName)
	{
		if (fileName == null)
		{
			throw new IllegalArgumentException("Config filename cannot be null.");
		}
		filename = fileName;
	}

	/**
	* Set the filename.
	*
	* @param filename
	*   the name of the configuration file.
	*/
	public void setFilename(String filename)
	{
		this.filename = filename;
	}

	/**
	* Returns the filename.
	*
	* @return the name of the settings file.
	*/
	public String getFilename()
	{
		return filename;
	}

	/**
	* Returns the path to the file, including final separator, e.g. '/'.
	*
	* @return The path of this file. Null if not set. Empty string if file has no path.
	*/
	public String getPath()
	{
		String path = null;
		if (filename != null)
		{
			// Uses File.separator, so "C:\tmp\a.xml" gives "C:\tmp\" on Windows. A path using '/'
			// there gives "".
			int i = filename.lastIndexOf(File.separator);
			path = (i != -1) ? filename.substring(0, i+1) : "";
		}
		return path;
	}

	/**
	* Takes a relative path and constructs an absolute path from
	* the filename of the current file. If the current filename
	* is another path, the path within the filename is used as the base.
	*
	* @param relPath
	*    a relative pathname to the filename. E.g. "gaproperties.xml"
	* @returns an absolute pathname, e.g. "C:\tmp\gaproperties\gaproperties.xml" or null if there is an error.
	*/
	public String makeAbsolutePath(String relPath)
	{
		RelativePath rpc = new RelativePath(getFilename());
		String absFilename = null;
		// Any failure, including an unset filename, yields null instead of an exception.
		try {
			return rpc.makeAbsolute(relPath);
		}
		catch(Exception e) {
			return null;
		}
	}

	/**
	* Takes an absolute path and makes it relative to the current filename.
	*
	* @param absPath
	*    an absolute path (like "C:\tmp\com" or "/usr/bin/java" or "D:\") 
	* @returns a path relative to the current filename as a relative path.
	*/
	public String makeRelativePath(String absPath)
	{
		RelativePath rpc = new RelativePath(getFilename());
		return rpc.makeRelative(absPath);
	}

	protected void setLoadPolicy(byte policy)
	{
		loadPolicy = policy;
	}

	protected byte getLoadPolicy()
	{
		return loadPolicy;
	}

	/**
	* Sets the filename to the given path and loads (parses) the
	* configuration file from there.
	*
	* @param path
	*    path to the configuration file that needs to be parsed.
	* @exception java.lang.Exception
	*    if any errors occur.
	* @see #load()
	*/
	public void load(String path) throws IOException, Exception
	{
		setFilename(path);
		load();
	}
	
	/**
	* Sets the filename to the absolute path of the given file and loads
	* (parses) the configuration file from there.
	*
	* @param file
	*    the configuration file that needs to be parsed.
	* @exception java.lang.Exception
	*    if any errors occur.
	* @see #load()
	*/
	public void load(File file) throws IOException, Exception
	{
		load(file.getAbsolutePath());
	}
	
	/**
	* Loads (parses) the configuration file. If parsing fails, the backup
	* file is restored and parsed instead.
	*
	* @exception java.lang.Exception
	*    if no filename is set or any other errors occur.
	* @see #load(String filename)
	*/
	public void load() throws IOException, Exception
	{
		if (filename == null)
		{
			throw new Exception("No filename set.");
		}

		try
		{
			Document document = loadDocument();
			
			parse(document);
		}
		catch (FileNotFoundException e)
		{
			// Rethrown with the filename so the message says which file was missing.
			throw new IOException("Could not find file '" + filename + "'");
		}
		catch (SAXException e)
		{
			try
			{
				// If the backup parses, load() returns normally with the backup's settings. Only a
				// failing backup raises "Parsing failed", with the first error's message.
				restoreBackup();
			}
			catch(SAXException sax)
			{
				throw new Exception("Parsing failed: " + e.getMessage());
			}
		}
	}
	
	/**
	 * Aliases load()
	 * 
	 * @throws IOException
	 * @throws Exception
	 */
	public void parse() throws IOException, Exception
	{
		load();
	}
	
	protected Document loadDocument() throws IOException, SAXException
	{
		if (filename == null || filename.length() == 0)
			throw new IOException("No filename set");

		Document document = null;
		
		if(loadPolicy == LOAD_POLICY_CLASSLOADER)
		{
			// A name without a leading "/" is looked up in the runtime subclass's package, not
			// this one's.
			InputStream is = getClass().getResourceAsStream(filename);
			
			if(is==null)
				throw new IOException("File '" + filename + "' not found in classpath.");
			
			InputSource inp = new InputSource(is);
			
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			
			try
			{
				// no external entities or DTDs
				docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				docBuilderFactory.setExpandEntityReferences(false);
				DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
				document = docBuilder.parse(inp);
			}
			catch (Exception ex)
			{
				System.err.println("Could not parse XML string");
				System.err.println("  File  : " + filename);
				System.err.println("  Error : " + ex.getMessage());
				if (ex instanceof IOException)
					throw (IOException)ex;
				throw new SAXException(ex);
			}
			finally
			{
				is.close();
			}
		}
		else if(loadPolicy == LOAD_POLICY_DIRECT)
		{
			try
			{
				File file = new File(filename);
	
				// A directory is reported as an IOException here rather than as a parser error.
				if(file.isDirectory())
				{
					throw new IOException("Cannot load a directory.");
				}
	
				DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
				// no external entities or DTDs
				docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				docBuilderFactory.setExpandEntityReferences(false);
				DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
	
				document = docBuilder.parse(file);
			}
			catch(ParserConfigurationException e)
			{
				// Wrapped so callers see a parse failure, which in load() leads to restoring the
				// backup.
				throw new SAXException(e);
			}
		}
		else
		{
			throw new IOException("Invalid load policy (" + loadPolicy + ".");
		}
		
		return document;
	}

	/**
	* Parse the XML root node <tt>&lt;settings&gt;</tt>. Populates a Map with the found settings. The 
	* settings are not applied within this class.
	*
	* @param el
    *    The root <tt>&lt;settings&gt;</tt> element.
	* @param map
	*    The map to put the settings in. You must create this map before parsing
	*    this with this method.
	*/
	public static void parseSettingsXML(Element el, HashMap map)
	{
		// Searches all descendants in document order, not just direct children. A later setting
		// with the same name overwrites an earlier one. DOM getAttribute returns "" for a missing
		// attribute, so missing values are stored as empty strings.
		NodeList all = el.getElementsByTagName(TAG_SETTING);
		for (int i=0;i<all.getLength();i++)
		{
			Element setting = (Element)all.item(i);
			String name = setting.getAttribute(ATTR_SETTING_NAME);
			String value = setting.getAttribute(ATTR_SETTING_VALUE);

			if (name != null && value != null)
			{
				map.put(name, value);
			}
		}
	}

	/**
	 * Parses an XML attribute.
	 * 
	 * @param el The element holding the attribute.
	 * @param attrName The attribute name.
	 * @param mandatory If true then we expect a value.
	 * @return The attribute value, or null if it is missing or empty.
	 * @throws Exception if a mandatory attribute is missing or empty.
	 */
	public static String parseAttribute(Element el, String attrName, boolean mandatory)
		throws Exception
	{
		String s = el.getAttribute(attrName);
		// DOM returns "" for a missing attribute, so absent and empty are treated the same.
		if((s != null && s.length() == 0) )
		{
			s = null;
		}
        if(s == null && mandatory)
        {
        	throw new Exception("Mandatory attribute '" + attrName + "' not found in node '" + el.getTagName() + "'");
        }
		return s;
	}

	/**
	 * For "a.xml", the current file is first copied to "a.xml.tmp". Then "a.xml~" replaces "a.xml"
	 * and is parsed. On any failure the tmp copy is put back so the original file is unchanged.
	 * The tmp file is deleted in every case. Non-SAX failures are wrapped so load() reports them
	 * as a parse failure.
	 */
	protected void restoreBackup() throws SAXException
	{
		String origName = filename;
		File tmp = new File(origName + ".tmp");
		File orig = new File(origName);
		String backupName = origName + BACKUP_ADDON;
		File bck = new File(backupName);
		
		try
		{
			FileUtils.copyFile(orig, tmp, true);
			FileUtils.copyFile(bck, orig, true);
			parse(loadDocument());
		}
		catch(SAXException sax)
		{
			try
			{
				FileUtils.copyFile(tmp, orig, true);
			}
			catch(Exception e){}
			throw sax;
		}
		catch(Exception e)
		{
			try
			{
				FileUtils.copyFile(tmp, orig, true);
			}
			catch(Exception ex){}
			throw new SAXException(e);
		}
		finally
		{
			tmp.delete();
		}
	}
}
