package com.ralletor.afw.ui;

import com.ralletor.util.xml.AbstractPropertiesFileReader;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.swing.JPopupMenu;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Helper class to read popup parameter from disk. Verify the presence, read 
 * the values and set it in popup.
 */
public class PopupInfoReader extends AbstractPropertiesFileReader
{
    private HashMap<String, String> settings = new HashMap<String, String>();
    
    public PopupInfoReader()
    {
        super();
    }
    /**
     * Construct a popup reader whose settings are in specified filename 
     * @param filename
     */
    public PopupInfoReader(String filename)
    {
        super(filename);
        // As for the config file, a separator after the first character names a file-system file.
        if (filename.indexOf(File.separator) > 0)
            setLoadPolicy(LOAD_POLICY_DIRECT);
    }
    
    @Override
	protected void parse(Document doc) throws Exception
	{
		Element root = doc.getDocumentElement();
		// Only the first popup element is read. Settings are found at any depth below it, and a
		// repeated name keeps its last value.
		NodeList list = root.getElementsByTagName("popup");
		if(list!=null && list.getLength()!=0)
		{
			Element popupEl = (Element) list.item(0);
			list = popupEl.getElementsByTagName("setting");
			for(int i =0;i<list.getLength();i++)
			{
				Element el = (Element)list.item(i);
				String key = el.getAttribute("name");
				String value = el.getAttribute("value");
				if(key!=null)
				{
					settings.put(key, value);
				}
			}
		}
		else
		{
			// A missing section fails the load; checkDefaultLightWeightPopupEnabled catches this
			// and keeps the default.
			throw new Exception("no 'popup' section in configuration file.");
		}
	}
    
    /**
     * Get popup value string for each specified setting name
     * @param name
     * @return
     */
    public String getSetting(String name)
    {
        return this.settings.get(name);
    }

    /**
     * Parse the file and actually decide to enable jpopup component for heavyweight or lightweight behaviour
     */
	public void checkDefaultLightWeightPopupEnabled()
	{
    	try
        {        
    		//by default JPopupMenu is activated.
			this.load();
			String defaultLightweight = getSetting("default.lightweight");
			// Only the value false, in any case, changes anything. If the setting is absent,
			// calling equalsIgnoreCase on null throws, and the catch below keeps the default.
			if(defaultLightweight.equalsIgnoreCase("false"))
			{
				// This is global and affects every JPopupMenu created afterwards.
				JPopupMenu.setDefaultLightWeightPopupEnabled(false);
			}
        } 
		catch (IOException e)
		{	
			//no popup configuration file found so use default 
		}
    	catch (Exception e)
		{	
    		//other kind of exception or invalid file so use default
		}
	}


}
