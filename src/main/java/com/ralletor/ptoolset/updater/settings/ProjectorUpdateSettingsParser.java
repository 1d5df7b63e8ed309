/*
 * Registers two split-pane locations and an update-package path with the base parser under the
 * projectorupdater tag, writes those settings to XML under that same tag, and supplies their
 * starting values.
 */
package com.ralletor.ptoolset.updater.settings;

import com.ralletor.baseapp.settings.DefaultSettingsParser;
import com.ralletor.baseapp.settings.Settings;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ProjectorUpdateSettingsParser extends DefaultSettingsParser
{
	private static final String UPDATER_TAG		="projectorupdater";

	public static final String SETTING_SPLIT_LOC_UPDATEPANEL =
		"updater.updatepanel.split.location"; 

	public static final String SETTING_SPLIT_LOC_CONFIGTREE =
		"updater.configtree.split.location"; 

	public static final String SETTING_UPDATEPACKAGES_PATH=	"updatepackage.path"; 

	/**
	 * The keys handed to the base constructor as the settings to save; setDefaults gives each of
	 * these three keys a starting value.
	 */
	private static final String[] SETTINGS_TO_SAVE =
	{
    	SETTING_SPLIT_LOC_UPDATEPANEL, 
    	SETTING_SPLIT_LOC_CONFIGTREE,
    	SETTING_UPDATEPACKAGES_PATH
	};  
	
	public ProjectorUpdateSettingsParser()
	{
		super(UPDATER_TAG, SETTINGS_TO_SAVE);
	}
	
    
    @Override
    public Element getSettingsXML(Document doc)
    {
    	return getSettingsToSaveAsXML(UPDATER_TAG, doc);
    }
    
    @Override
    public void setDefaults()
    {
    	Settings.getInstance().setSetting

			(SETTING_SPLIT_LOC_UPDATEPANEL, 0);
    	Settings.getInstance().setSetting(SETTING_SPLIT_LOC_CONFIGTREE, 0);
    	
    	// The default package path is a bare folder name with no directory part.
    	String basepath = "projectorupdates";
    	
    	Settings.getInstance().setSetting(SETTING_UPDATEPACKAGES_PATH, basepath);
	}
}
