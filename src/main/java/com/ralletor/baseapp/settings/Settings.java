package com.ralletor.baseapp.settings;

import com.ralletor.util.xml.AbstractPropertiesFileWriter;
import com.ralletor.util.xml.DomDocument;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The settings of the base application and its modules, kept in one XML file: the root element
 * holds one element per registered parser (its tag) with that parser's settings. The file is read
 * at start and saved at shutdown; a parser added later gets its defaults and then the values that
 * the file holds under its tag.
 */
public class Settings extends AbstractPropertiesFileWriter {

	private static final String TAG_ROOT = "baseapp_settings";

	private static Settings instance;

	private HashMap<String, Object> settings = new HashMap<String, Object>();

	private List<DefaultSettingsParser> parsers = new ArrayList<DefaultSettingsParser>();

	/** The document last read from the settings file, null when none was read. */
	private Document document;

	private Settings() {
		setLoadPolicy(LOAD_POLICY_DIRECT);
	}

	public static synchronized Settings getInstance() {
		if (instance == null) {
			instance = new Settings();
		}
		return instance;
	}

	/**
	 * Reads the given settings file when it exists; otherwise only remembers it for saving.
	 */
	public void read(String filename) throws Exception {
		setFilename(filename);
		document = null;
		if (new File(filename).exists()) {
			load();
		}
	}

	public void addParser(DefaultSettingsParser parser) {
		parsers.add(parser);
		parser.setDefaults();
		if (document != null) {
			parser.parse(document);
		}
	}

	public void setSetting(String key, Object value) {
		settings.put(key, value);
	}

	public Object getSetting(String key) {
		return settings.get(key);
	}

	@Override
	protected void parse(Document document) throws Exception {
		this.document = document;
		for (DefaultSettingsParser parser : parsers) {
			parser.parse(document);
		}
	}

	@Override
	protected String createXML() throws Exception {
		DomDocument dom = new DomDocument();
		Document doc = dom.getDoc();
		Element root = doc.createElement(TAG_ROOT);
		doc.appendChild(root);
		for (DefaultSettingsParser parser : parsers) {
			root.appendChild(parser.getSettingsXML(doc));
		}
		return dom.toString();
	}
}
