package com.ralletor.baseapp.settings;

import com.ralletor.util.xml.AbstractPropertiesFileReader;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads and writes the settings of one part of the application under its own tag of the settings
 * file. Only the keys to save are written.
 */
public class DefaultSettingsParser {

	private String tag;

	private String[] keysToSave;

	public DefaultSettingsParser(String tag, String[] keysToSave) {
		this.tag = tag;
		this.keysToSave = keysToSave;
	}

	/**
	 * Sets the values found under this parser's tag in the given settings document.
	 */
	public void parse(Document document) {
		NodeList list = document.getElementsByTagName(tag);
		if (list.getLength() > 0) {
			HashMap<String, String> map = new HashMap<String, String>();
			AbstractPropertiesFileReader.parseSettingsXML((Element) list.item(0), map);
			for (Map.Entry<String, String> entry : map.entrySet()) {
				Settings.getInstance().setSetting(entry.getKey(), entry.getValue());
			}
		}
	}

	public Element getSettingsXML(Document doc) {
		return getSettingsToSaveAsXML(tag, doc);
	}

	/**
	 * Sets the default values; called when the parser is added, before the file's values.
	 */
	public void setDefaults() {
	}

	public Element getSettingsToSaveAsXML(String tag, Document doc) {
		Element root = doc.createElement(tag);
		for (String key : keysToSave) {
			Object value = Settings.getInstance().getSetting(key);
			if (value != null) {
				Element el = doc.createElement(AbstractPropertiesFileReader.TAG_SETTING);
				el.setAttribute(AbstractPropertiesFileReader.ATTR_SETTING_NAME, key);
				el.setAttribute(AbstractPropertiesFileReader.ATTR_SETTING_VALUE, value.toString());
				root.appendChild(el);
			}
		}
		return root;
	}
}
