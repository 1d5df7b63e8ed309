/*
 * Loads and saves an object's state as an XML file: load parses the file with a DOM builder and
 * hands the document to parseXML, while save asks createXML for a root element and serializes it
 * as indented UTF-8. The fields filename, file, changed and closed track the state; isLoaded and
 * hasChanged derive from them, and reset returns them to the unloaded, closed state. Listeners are
 * told after a load, save or close completes. Optional backup copies and an autosave timer, driven
 * through the FileSaver methods, wrap these paths.
 */
package com.ralletor.projectmgt;

import com.ralletor.projectmgt.autosave.AutoSaveTimer;
import com.ralletor.projectmgt.autosave.FileSaver;
import com.ralletor.util.io.FileUtils;
import com.ralletor.util.io.RelativePath;
import com.sun.org.apache.xml.internal.serialize.OutputFormat;
import com.sun.org.apache.xml.internal.serialize.XMLSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public abstract class XMLStorage implements FileSaver
{
	/**
	 * Suffix appended to a filename to name its backup copy, so "proj.xml" is backed up as
	 * "proj.xml~".
	 */
	public static final String BACKUP_ADDON = "~";

	protected String filename;
	protected File file = null;
	protected boolean changed = false;
	/**
	 * Starts true; load and save set it to false, and reset sets it back to true.
	 */
	protected boolean closed = true;
	
	protected CopyOnWriteArrayList<XMLStorageListener> listeners = new CopyOnWriteArrayList<XMLStorageListener>();

	// Abstract methods
	protected abstract void parseXML(Document doc) throws Exception;

	protected abstract Element createXML(Document doc) throws Exception;

	// Methods
	public XMLStorage()
	{
	}
	
	/**
	 * This constructor rejects a null filename; the no-argument one leaves it null, so load() and
	 * save() throw until setFilename is called.
	 */
	public XMLStorage(String filename)
	{
		if (filename == null)
		{
			throw new IllegalArgumentException("Config filename cannot be null.");
		}

		this.filename = filename;
	}

	public void setFilename(String filename)
	{
		this.filename = filename;		
	}
	
	public String getFilename()
	{
		return filename;
	}

	/**
	 * Unlike getDirectory, keeps the trailing separator: "/a/b.xml" gives "/a/", a name without a
	 * separator gives an empty string, and a null filename gives null.
	 */
	public String getPath()
	{
		String path = null;
		if (filename != null)
		{
			int i = filename.lastIndexOf(File.separator);
			path = (i != -1) ? filename.substring(0, i + 1) : "";
		}
		return path;
	}

	public synchronized boolean isLoaded()
	{
		return file != null;
	}

	public boolean isClosed()
	{
		return closed;
	}
	
	/**
	 * Every update to the change flag, including clearing it, goes through autosave, which does
	 * nothing unless autosave is enabled.
	 */
	protected void setChanged(boolean b)
	{
		changed = b;
		autosave();
	}	
	
	public boolean hasChanged()
	{
		// Reports a change only while a file is loaded and open; after close or reset the flag is
		// ignored.
		return (isLoaded() && !isClosed() && changed);
	}

	public boolean needsSaving()
	{
		return hasChanged();
	}

	public synchronized void cleanUp()
	{
		// reset is overridable, so subclass reset logic also runs here.
		reset();
		listeners.clear();
	}

	protected void reset()
	{
		file = null;
		changed = false;
		closed = true;
	}

	/**
	 * Resolves relPath against this storage's filename; any exception gives null instead of
	 * propagating.
	 */
	public String makeAbsolutePath(String relPath)
	{
		RelativePath rpc = new RelativePath(getFilename());
		try
		{
			return rpc.makeAbsolute(relPath);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public String makeRelativePath(String absPath)
	{
		RelativePath rpc = new RelativePath(getFilename());
		return rpc.makeRelative(absPath);
	}

	public void load() throws IOException, Exception
	{
		if (getFilename() == null)
		{
			throw new Exception("No filename set");
		}
		load(getFilename());
	}
	
	public void load(File file) throws IOException, Exception
	{
		load(file.getAbsolutePath());
	}

	/**
	 * The file is parsed before any state changes; the filename (made absolute), file, changed and
	 * closed are updated only after parseXML succeeds, and listeners are notified after that.
	 */
	public synchronized void load(String filename) throws IOException, Exception
	{
		try
		{
			File f = new File(filename);
			if (!f.exists())
			{
				throw new IOException("File does not exist.");
			}
			if (f.isDirectory())
			{
				throw new IOException("Cannot load a directory.");
			}

			// Parse the file
			loadFromFile(f);
			setFilename(f.getAbsolutePath());
			file = f;
			changed = false;
			closed = false;

			// Notify
			for (XMLStorageListener l : listeners)
			{
				l.onStorageLoaded(this);
			}

		}
		catch (Exception e)
		{
			// Check if we can parse the backup
			if (e instanceof SAXException)
			{
				try
				{
					// restoreBackup copies the backup over the original and parses it, and does
					// nothing unless supportsBackup returns true; if it fails with a parse error,
					// a new exception carrying the first message is thrown, otherwise execution
					// falls through and the original exception is rethrown below.
					restoreBackup(filename);
				}
				catch (SAXException sax)
				{
					file = null;
					setFilename(null);
					throw new Exception("Parsing failed: " + e.getMessage());
				}
			}
			// Clean file object
			file = null;
			// With the filename cleared, a later load() without arguments throws until a filename
			// is set again.
			setFilename(null);

			// Rethrow
			throw e;
		}
	}

	protected synchronized void loadFromFile(File file) throws IOException, Exception
	{
		// Get the document builder
		DocumentBuilder docBuilder = getDocumentBuilder();

		// Make doc from the config file (parse)
		Document doc = docBuilder.parse(file);

		// Load doc
		parseXML(doc);

		// Cleanup
		docBuilder.reset();
	}

	public void save() throws Exception, IOException
	{
		if (getFilename() == null)
		{
			throw new Exception("Cannot save properties file: no filename set");
		}
		save(getFilename());		
	}

	//////////////////////////////////////////////////////////////
	// Autosave
	protected void autosave()
	{
		if (autoSaveEnabled)
		{
			// A new timer is created only when none exists or the previous one has stopped;
			// otherwise the running timer is triggered again.
			if (timer == null || !timer.isRunning())
			{
				int delay = 5000;
				timer = new AutoSaveTimer(this, delay);
			}
			timer.triggerAutoSave();
		}
	}
	
	/**
	 * The backup is taken before the write overwrites the file; state and listeners are updated
	 * only if writeToFile returns without throwing, and the written file becomes this storage's
	 * own file and filename.
	 */
	public synchronized void save(String path) throws Exception, IOException
	{
		File file = new File(path);

		// Make life easier to get the previous file back
		createBackup(path);

		// Write
		writeToFile(file);

		// Didn't fail?
		if (file.length() == 0)
		{
		}

		// Update object
		setFilename(file.getAbsolutePath());
		this.file = file;
		changed = false;
		closed = false;

		// Notify
		for (XMLStorageListener l : listeners)
		{
			l.onStorageSaved(this);
		}

	}

	/**
	 * Writes the current state to another path without a backup and without changing filename,
	 * file, the changed flag or listeners; an existing target is deleted first when overwrite is
	 * set, otherwise an IOException is thrown.
	 */
	public void copy(String path, boolean overwrite) throws Exception, IOException
	{
		// Check
		File file = new File(path);
		if (file.exists())
		{
			if (!overwrite)
			{
				throw new IOException("File already exists.");
			}
			else
			{
				file.delete();
			}
		}

		// Write
		writeToFile(file);
	}

	/**
	 * createXML builds the root element from a fresh document; the stream is closed in finally
	 * even if serialization throws.
	 */
	protected synchronized void writeToFile(File fileToWriteTo) throws IOException, Exception
	{
		// Get the document builder
		DocumentBuilder docBuilder = getDocumentBuilder();

		// Make doc
		Document doc = docBuilder.newDocument();

		// Set it (the impl should add it itself)
		Element baseEl = createXML(doc);

		// Create output to the file
		FileOutputStream fos = null;

		// Write
		try
		{
			fos = new FileOutputStream(fileToWriteTo);

			// Create the DOM serializer which will write XML to the file
			OutputFormat of = new OutputFormat("XML", "UTF-8", true);
			XMLSerializer serializer = new XMLSerializer(fos, of);
			serializer.asDOMSerializer();

			// Write xml
			serializer.serialize(baseEl);
		}
		catch (IOException e)
		{
			throw e;
		}
		finally
		{
			// Close
			if (fos != null)
			{
				fos.close();
			}
		}
	}

	/**
	 * When save is true and saving throws, reset and the close notification are skipped and the
	 * storage stays open.
	 */
	public synchronized void close(boolean save) throws Exception
	{
		if (save)
		{
			save();
		}
		reset();

		// Notify
		for(XMLStorageListener l : listeners)
		{
			l.onStorageClosed(this);
		}
	}

	/**
	 * Uses the loaded file and falls back to the filename; throws when neither is set or
	 * File.delete returns false, and leaves the in-memory state untouched.
	 */
	public void delete() throws Exception
	{
		File f = file;
		if (f == null)
		{
			if (filename == null)
			{
				throw new Exception("No file to delete (no filename set)");
			}
			f = new File(filename);
		}
		
		boolean succeeded = f.delete();
		if (!succeeded)
		{
			throw new Exception("Deletion of file failed");
		}
	}

	/**
	 * Keeps the current original in origName + ".tmp", copies the backup over the original and
	 * parses it; on any failure the original is copied back from the temporary file, non-parse
	 * errors are wrapped in SAXException, and the temporary file is always deleted.
	 */
	protected void restoreBackup(String origName) throws SAXException
	{
		// Not supported?
		if (!supportsBackup())
			return;

		// Create filenames
		File tmp = new File(origName + ".tmp");
		File orig = new File(origName);
		String backupName = createBackupFilename(origName);
		File bck = new File(backupName);

		// Copy original to intermediate
		try
		{
			// Copy
			FileUtils.copyFile(orig, tmp, true);
			FileUtils.copyFile(bck, orig, true);

			// Parse from backup
			loadFromFile(orig);
		}
		catch (SAXException sax)
		{
			// Undo (best effort)
			try
			{
				FileUtils.copyFile(tmp, orig, true);
			}
			catch (Exception e)
			{
			}
			throw sax;
		}
		catch (Exception e)
		{
			// Undo (best effort)
			try
			{
				FileUtils.copyFile(tmp, orig, true);
			}
			catch (Exception ex)
			{
			}
			// throw it
			throw new SAXException(e);
		}
		finally
		{
			tmp.delete();
		}
	}

	/**
	 * Copies an existing file at path to its backup name, replacing any older backup; copy
	 * failures are ignored, so the save that follows still runs.
	 */
	public void createBackup(String path)
	{
		// Not supported?
		if (!supportsBackup())
			return;

		// Original exists?
		File orig = new File(path);
		if (orig.exists())
		{
			// Backup first (replace if existing)
			File bck = new File(createBackupFilename(path));
			try
			{
				FileUtils.copyFile(orig, bck, true);
			}
			catch (IOException fne)
			{
				// Do nothing if anything goes wrong here
			}
		}
	}

	/**
	 * Returns false here, so backup and restore are off unless a subclass overrides this.
	 */
	protected boolean supportsBackup()
	{
		return false;
	}

	protected String createBackupFilename(String filename)
	{
		return filename + BACKUP_ADDON;
	}

	public void addListener(XMLStorageListener storageListener)
	{
		if (!listeners.contains(storageListener))
		{
			listeners.add(storageListener);
		}
	}

	public void removeListener(XMLStorageListener storageListener)
	{
		listeners.remove(storageListener);
	}

	/**
	 * An empty attribute value is treated as absent; a mandatory absent attribute throws with both
	 * the attribute and element names, and an optional one returns null.
	 */
	public static String parseAttribute(Element el, String attrName, boolean mandatory) throws Exception
	{
		String s = el.getAttribute(attrName);
		if ((s != null) && (s.length() == 0))
		{
			s = null;
		}
		if ((s == null) && mandatory)
		{
			throw new Exception("Mandatory attribute '" + attrName + "' not found in node '" + el.getTagName() + "'");
		}
		return s;
	}

	// ////////////////////////////////////////////////////////////////////////////
	// Privates

	private static DocumentBuilder getDocumentBuilder() throws Exception
	{
		// A new factory and builder are made on each call, so loads and saves share no builder.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setExpandEntityReferences(false);
		return factory.newDocumentBuilder();
	}

	//////////////////////////////////////////////////////////////
	// Autosave
	private boolean autoSaveEnabled = false;
	private AutoSaveTimer timer = null;

	public boolean isAutoSaveEnabled()
	{
		return autoSaveEnabled;
	}

	public void setAutoSaveEnabled(boolean autoSaveEnabled)
	{
		this.autoSaveEnabled = autoSaveEnabled;
	}

	@Override
	public boolean wantAutoSave()
	{
		return autoSaveEnabled;
	}

	@Override
	public boolean hasUnsavedChanges()
	{
		return needsSaving();
	}

	/**
	 * The fn argument is not used; the storage saves to its own filename, and any failure is
	 * printed instead of being thrown to the caller.
	 */
	@Override
	public void saveFile(String fn)
	{
		try {
			save();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
