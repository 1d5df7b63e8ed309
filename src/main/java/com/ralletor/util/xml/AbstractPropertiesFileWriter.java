/*
 * Adds saving to the settings reader: subclasses build the whole file text in createXML, and save
 * copies any existing file to its backup name before overwriting it, which gives load a file to
 * fall back on. createSettingsXML turns a name/value map into a settings block that
 * parseSettingsXML can read back.
 */
package com.ralletor.util.xml;

import com.ralletor.util.io.FileUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

import org.w3c.dom.Document;

public abstract class AbstractPropertiesFileWriter extends AbstractPropertiesFileReader
{
	public AbstractPropertiesFileWriter()
	{
		super();
	}
	
	public AbstractPropertiesFileWriter(String filename)
	{
		super(filename);
	}
	
	protected abstract void parse(Document document) throws Exception;
	protected abstract String createXML() throws Exception;
	
	public void save() throws Exception, IOException
	{
		if (getFilename() == null)
			throw new Exception("Cannot save properties file: no filename set");
		
		save(getFilename());
	}
	
	public void saveAs(String path) throws Exception, IOException
	{
		save(path);
	}
	
	protected void save(String path) throws Exception, IOException
	{
		createBackup(path);
		File file = new File(path);
		// The XML is built before FileWriter opens the file, because opening truncates it; a
		// failure in createXML leaves the old content in place.
		String xmlString = createXML();
		FileWriter writer = new FileWriter(file);
		try
		{
			writer.write(xmlString);
			
			writer.flush();
		}
		finally
		{
			writer.close();
		}
		
		// The stored filename becomes the absolute saved path, so later save and load calls use
		// the new location.
		setFilename(file.getAbsolutePath());
	}
	
	
	/**
	 * Creates the XML <tt>&lt;settings&gt;</tt> tag contents.
	 * 
	 * @param map The map where the settings reside. Keys are taken as the setting 'name' and
	 * values as the setting value.
	 * 
	 * @return The XML string.
	 */
	protected String createSettingsXML(Map<String, String> map)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("<"); sb.append(TAG_SETTINGS); sb.append(">\n");
		for (Map.Entry<String, String> entry : map.entrySet()) {
			sb.append("  <");
			sb.append(TAG_SETTING);
			sb.append(" "); sb.append(ATTR_SETTING_NAME); sb.append("=\"");sb.append(escapeXml(entry.getKey()));sb.append("\" ");
			// A null value is written as an empty attribute, and keys and values are escaped, so a
			// key a<b is written as a&lt;b.
			sb.append(ATTR_SETTING_VALUE); sb.append("=\"");sb.append(entry.getValue() != null? escapeXml(entry.getValue()) : "" );sb.append("\"");
			sb.append("/>\n");
		}
		sb.append("</"); sb.append(TAG_SETTINGS); sb.append(">\n");
		
		return sb.toString();
	}
	
	// escapes characters that would break an XML attribute value
	private static String escapeXml(String s)
	{
		if (s == null)
			return null;
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	/**
	 * A missing file produces no backup, and a failed copy is ignored so saving still goes ahead.
	 */
	public static void createBackup(String path)
	{
		File orig = new File(path);
		if( orig.exists() )
		{
			File bck = new File(path + BACKUP_ADDON);
			try
			{
				FileUtils.copyFile(orig, bck, true);
			}
			catch(IOException fne){}
		}
	}
}
