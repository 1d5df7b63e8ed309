/*
 * Keeps a tree of XML-backed storages in which each node holds child storages, at most one active
 * child, and a string settings map that is written to and read back from XML elements. Activating
 * a child loads it if needed and calls its onActivated hook, then records the child's name under
 * the last-active setting. Setting changes save the file automatically only between a successful
 * load or save and the next close, and listeners are notified after each change. Subclasses supply
 * the tag names, the add and save rules and the activation hooks.
 */
package com.ralletor.projectmgt;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class ProjectManagementStorage extends XMLStorage
{
	public static final String TAG_SETTING = "setting";	
	public static final String ATTR_SETTING_NAME = "name";
	public static final String ATTR_SETTING_VALUE = "value";
	
	public static final String SETTING_LAST_ACTIVE = "last.active";	
	
	protected static final String ATTR_NAME = "name";
	protected static final String ATTR_PATH = "path";

	/**
	 * The child list is copy-on-write, so loops over it, as in cleanUp, tolerate an add or remove
	 * during iteration.
	 */
	private CopyOnWriteArrayList<ProjectManagementStorage> childs = new CopyOnWriteArrayList<ProjectManagementStorage>();
	private ProjectManagementStorage parent;
	/**
	 * Holds at most one child at a time and changes only through activateChild and
	 * deactivateChild.
	 */
	private ProjectManagementStorage activeChild;

	protected HashMap<String, String> settings = new HashMap<String, String>();
	/**
	 * True from a successful load or save until close; while false, setSetting changes stay in
	 * memory only.
	 */
	private boolean autoCommit;
	private boolean active;

	public ProjectManagementStorage()
	{
	}
	
	public ProjectManagementStorage(String filename)
	{
		super(filename);
	}

	@Override
	public void cleanUp()
	{
		// super.cleanUp already resets state and drops listeners; children are then cleaned
		// recursively before this node's settings, children and active child are dropped.
		super.cleanUp();
		for (ProjectManagementStorage c : childs)
		{
			c.cleanUp();
		}
		settings.clear();
		childs.clear();
		activeChild = null;
		reset();
	}

	@Override
	protected void reset()
	{
		super.reset();
	}

	protected boolean isAutoCommitEnabled()
	{
		return autoCommit;
	}

	protected void setAutoCommitEnabled(boolean b)
	{
		autoCommit = b;
	}

	/**
	 * Saves to the current filename only when auto-commit is on; any exception from save is
	 * discarded, so callers such as setSetting never see it.
	 */
	protected void commit()
	{
		if (autoCommit)
		{
			try
			{
				save();
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Cuts the filename at its last separator and drops that separator: "/a/b.xml" gives "/a",
	 * while "b.xml", or "/b.xml" with index 0, gives an empty string; a null filename stays null.
	 */
	public String getDirectory()
	{
		String dir = getFilename();
		if (dir != null)
		{			
			int index = dir.lastIndexOf(File.separator);
			if (index > 0)
			{
				dir = dir.substring(0, index);
			}
			else
			{
				dir = "";
			}
		}
		return dir;
	}

	protected abstract String getTagname();

	protected abstract String getNameAttrValue();

	/**
	 * Writes one element per child, named by its getTagname, with the child's name value and
	 * filename as attributes; with no children the base element is returned empty.
	 */
	protected Element createChildsXML(String nodename, Document doc)
	{
		Element baseEl = doc.createElement(nodename);

		if (childs.size() > 0)
		{
			for (ProjectManagementStorage c : getChilds())
			{
				Element childEl = doc.createElement(c.getTagname());
				childEl.setAttribute(ATTR_NAME, c.getNameAttrValue());
				childEl.setAttribute(ATTR_PATH, c.getFilename());
				baseEl.appendChild(childEl);
			}
		}
		return baseEl;
	}

	protected abstract boolean canAdd(ProjectManagementStorage child);

	/**
	 * Rejects a child already in the list (by equals) or one refused by canAdd, and on success
	 * links the child back to this node as its parent.
	 */
	public boolean add(ProjectManagementStorage s)
	{
		if (!childs.contains(s) && canAdd(s))
		{
			childs.add(s);
			s.setParent(this);
			return true;
		}
		return false;
	}

	public boolean remove(ProjectManagementStorage s)
	{
		if (childs.contains(s))
		{
			childs.remove(s);
			s.setParent(null);
			return true;
		}
		return false;
	}

	/**
	 * Returns a snapshot copy, so callers can change the result without touching the child list.
	 */
	public List<ProjectManagementStorage> getChilds()
	{
		return new ArrayList<ProjectManagementStorage>(childs);
	}

	public <T extends ProjectManagementStorage> List<T> getChildsOfClass(Class<T> c)
	{
		List<T> lst = new ArrayList<T>();
		for (ProjectManagementStorage child : getChilds())
		{
			if (c.isInstance(child))
			{
				// The unchecked cast is guarded by the isInstance check above.
				lst.add((T) child);
			}
		}
		return lst;
	}

	public List<ProjectManagementStorage> getAllChangedChilds()
	{
		List<ProjectManagementStorage> arr = new ArrayList<ProjectManagementStorage>();
		// Covers direct children only; hasChanged is true only for a child that is loaded, open
		// and changed.
		for (ProjectManagementStorage s : getChilds())
		{
			if (s.hasChanged())
			{
				arr.add(s);
			}
		}
		return arr;
	}

	public int getChildCount()
	{
		return childs.size();
	}

	public ProjectManagementStorage getParent()
	{
		return parent;
	}

	protected void setParent(ProjectManagementStorage p)
	{
		parent = p;
	}

	/**
	 * Closes direct children one by one from a snapshot; an exception from one child ends the loop
	 * and propagates.
	 */
	protected synchronized void closeAllChilds(boolean save) throws Exception
	{
		for (ProjectManagementStorage c : getChilds())
		{
			c.close(save);
		}
	}

	/**
	 * For a different child, the current one is deactivated first (and closed with saving when
	 * forceClose is set), then the new one is loaded if needed and activated. Passing null only
	 * deactivates. Passing the already active child skips all of this and only rewrites the
	 * last-active setting, which still commits and notifies listeners.
	 */
	public synchronized void activateChild(ProjectManagementStorage child, boolean forceClose) throws Exception
	{
		// Deactivate current
		if (activeChild != child)
		{
			ProjectManagementStorage previous = activeChild;
			deactivateChild();

			if (forceClose && (previous != null))
			{
				previous.close(true);
			}

			if (child != null)
			{
				try
				{
					activeChild = child;
					child.setActive(true);
				}
				catch (Exception e)
				{
					// Cleared so that a failed load or onActivated does not leave a half-activated
					// child recorded.
					activeChild = null;
					throw e;
				}
			}
		}
		if (activeChild != null)
		{
			setSetting(SETTING_LAST_ACTIVE, activeChild.getNameAttrValue());
		}
	}

	private void deactivateChild() throws Exception
	{
		if (activeChild != null)
		{
			try
			{
				activeChild.setActive(false);
			}
			finally
			{
				// Cleared in finally, so the old child is forgotten even when its onDeactivated
				// throws; that exception then stops activateChild before the new child is set.
				activeChild = null;
			}
		}
	}

	protected abstract void onActivated() throws Exception;

	protected abstract void onDeactivated() throws Exception;

	public ProjectManagementStorage getActiveChild()
	{
		return activeChild;
	}

	/**
	 * Activation loads the file when it is not loaded or is closed, then calls onActivated;
	 * deactivation calls onDeactivated only if currently active. The flag is set last, so a
	 * throwing load or hook leaves it unchanged.
	 */
	public void setActive(boolean b) throws Exception
	{
		if (b)
		{
			if (!isLoaded() || isClosed())
			{
				load();
			}
			onActivated();
		}
		else
		{
			if (isActive())
			{
				onDeactivated();
			}
		}
		active = b;
	}

	public boolean isActive()
	{
		return active;
	}

	@Override
	public void load(String filename) throws IOException, Exception
	{
		super.load(filename);
		// Auto-commit starts only after the parse succeeded, so setting changes are saved from
		// here on.
		setAutoCommitEnabled(true);
	}

	@Override
	public void save(String path) throws Exception, IOException
	{
		// When canSave is false the call returns without writing, without notifying listeners and
		// without enabling auto-commit.
		if (!canSave())
			return;

		super.save(path);
		setAutoCommitEnabled(true);
	}

	protected abstract boolean canSave();

	@Override
	public synchronized void close(boolean save) throws Exception
	{
		super.close(save);
		// After closing, setting changes are not written to disk until the next load or save.
		setAutoCommitEnabled(false);
	}

	protected Element createSettingsXML(String nodename, Document doc)
	{
		Element settingsEl = doc.createElement(nodename);

		if (settings.size() > 0)
		{
			// Emits one setting element per entry with name and value attributes; the element
			// order follows HashMap iteration and is not fixed.
			Set keys = settings.keySet();
			Iterator i = keys.iterator();
			while (i.hasNext())
			{
				String key = (String) i.next();
				String value = settings.get(key);
				Element el = doc.createElement(TAG_SETTING);
				el.setAttribute(ATTR_SETTING_NAME, key);
				el.setAttribute(ATTR_SETTING_VALUE, value);
				settingsEl.appendChild(el);
			}
		}
		return settingsEl;
	}

	protected void parseSettingsXML(Element el)
	{
		// Get All nodes called setting
		NodeList all = el.getElementsByTagName(TAG_SETTING);
		// getElementsByTagName matches setting elements at any depth under el; entries merge into
		// the existing map, and a later duplicate name overwrites an earlier one.
		for (int i = 0; i < all.getLength(); i++)
		{
			Element setting = (Element) all.item(i);
			String name = setting.getAttribute(ATTR_SETTING_NAME);
			String value = setting.getAttribute(ATTR_SETTING_VALUE);
			if (name != null && value != null)
			{
				settings.put(name, value);
			}
		}
	}

	public void setSetting(String key, String value)
	{
		setSetting(key, value, true);
	}

	protected void setSetting(String key, String value, boolean commit)
	{
		settings.put(key, value);
		// Commits only when a filename exists, because save needs one; listeners are notified
		// either way, even when commit is false.
		if (commit && (getFilename() != null))
			commit();
			
		// Notify
		for (XMLStorageListener l : listeners)
		{
			l.onStorageSettingChanged(this, key, value);
		}			
	}

	public String getSetting(String key)
	{
		return settings.get(key);
	}
	
	public Map<String, String> getSettingsMap()
	{
		return new HashMap<String, String>(settings);
	}
	
	/**
	 * Returns -1 both for a missing key and for a value that is not an integer: "42" gives 42,
	 * "abc" gives -1, so a stored "-1" cannot be told apart from these cases.
	 */
	public int getSettingAsInt(String key)
	{
		String s = getSetting(key);
		if (s != null)
		{
			try
			{
				return Integer.parseInt(s);
			}
			catch (Exception e)
			{
				return -1;
			}
		}
		return -1;
	}
}
