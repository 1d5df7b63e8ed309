/*
 * Reads optional splash-screen settings from an XML file into a name-to-value map. parse keeps the
 * name and value attributes of each setting element under the first splashscreen element. Callers
 * such as SplashWindow call load before getSetting, which returns null for any name not read.
 */
package com.ralletor.afw.ui;

import com.ralletor.util.xml.AbstractPropertiesFileReader;

import java.io.File;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Internal class to read the splashscreen optional properties file for 
 * possible settings.
 * 
 */
public class SplashInfoReader extends AbstractPropertiesFileReader
{
    private HashMap<String, String> settings = new HashMap<String, String>();
    
    /**
     * With '/' as the separator, "conf/splash.xml" finds it at index 4 and loads directly, while
     * "/splash.xml" finds it at index 0 and keeps the default policy.
     */
    SplashInfoReader(String filename)
    {
        super(filename);
        // As for the config file, a separator after the first character names a file-system file.
        if (filename.indexOf(File.separator) > 0)
            setLoadPolicy(LOAD_POLICY_DIRECT);
    }
    
    protected void parse(Document doc) throws Exception
	{
		Element root = doc.getDocumentElement();
		NodeList list = root.getElementsByTagName("splashscreen");
		if(list!=null && list.getLength()!=0)
		{
			// Only the first splashscreen element is read, and settings nested at any depth inside
			// it are included.
			Element splashEl = (Element) list.item(0);
			list = splashEl.getElementsByTagName("setting");
			for(int i =0;i<list.getLength();i++)
			{
				Element el = (Element)list.item(i);
				String key = el.getAttribute("name");
				String value = el.getAttribute("value");
				if(key!=null)
				{
					// When a name appears more than once, the later value replaces the earlier
					// one.
					settings.put(key, value);
				}
			}
		}
		else
		{
			// A file without this section fails the load.
			throw new Exception("no 'splashscreen' section in configuration file.");
		}
	}
    
    public String getSetting(String name)
    {
        return this.settings.get(name);
    }
}
