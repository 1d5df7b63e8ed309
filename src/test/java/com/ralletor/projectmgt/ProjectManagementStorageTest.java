/*
 * Tests ProjectManagementStorage through a small subclass that stores a name, a text attribute,
 * settings and child references as XML and appends each lifecycle callback to a string. The tests
 * cover saving with a backup of the previous file, loading, copying, closing and deleting;
 * restoring a damaged file from its backup; activating children so that the previously active
 * child is closed and the choice is saved in the parent's file; and auto-save after a quiet
 * period. Every file lives in the test's own temporary folder.
 */
package com.ralletor.projectmgt;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ProjectManagementStorageTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The caller's subclass: one text attribute, settings and child references. */
	static class Project extends ProjectManagementStorage implements XMLStorageListener
	{
		String name, text = "";
		StringBuilder events = new StringBuilder();

		Project(String name, String filename)
		{
			super(filename);
			this.name = name;
			// Registering itself as listener makes load, save and close events appear in events,
			// which the tests compare as text.
			addListener(this);
		}

		void setText(String t)
		{
			text = t;
			// Marks the storage as changed; the auto-save test relies on this, and hasChanged
			// turns false again after the save.
			setChanged(true);
		}

		protected void parseXML(Document doc) throws Exception
		{
			Element el = doc.getDocumentElement();
			name = parseAttribute(el, ATTR_NAME, true);
			text = el.getAttribute("text");
			parseSettingsXML(el);
		}

		protected Element createXML(Document doc)
		{
			// getTagname supplies the root element name, so files of this subclass have a project
			// root.
			Element el = doc.createElement(getTagname());
			el.setAttribute(ATTR_NAME, name);
			el.setAttribute("text", text);
			el.appendChild(createSettingsXML("settings", doc));
			el.appendChild(createChildsXML("childs", doc));
			// The root is both appended to doc and returned.
			doc.appendChild(el);
			return el;
		}

		/**
		 * Backup support makes each save keep the previous file as a copy with ~ appended, which
		 * two tests read.
		 */
		protected boolean supportsBackup() { return true; }
		protected String getTagname() { return "project"; }
		protected String getNameAttrValue() { return name; }
		protected boolean canAdd(ProjectManagementStorage child) { return true; }
		protected boolean canSave() { return true; }
		protected void onActivated() { events.append("activated "); }
		protected void onDeactivated() { events.append("deactivated "); }
		public void onStorageLoaded(XMLStorage s) { events.append("loaded "); }
		public void onStorageSaved(XMLStorage s) { events.append("saved "); }
		public void onStorageClosed(XMLStorage s) { events.append("closed "); }
		public void onStorageSettingChanged(XMLStorage s, String key, String value) { }
	}

	private static String read(File f) throws Exception
	{
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void saveLoadCopyCloseDelete() throws Exception
	{
		File f = new File(tmp.getRoot(), "p.xml");
		Project p = new Project("p", f.getPath());
		// The non-ASCII character checks that the file is written and read as UTF-8.
		p.setText("first \u00e9");
		p.save();
		p.setText("second");
		p.save();
		// Each save fires onStorageSaved once, and there is no load event because p was never
		// loaded.
		assertEquals("saved saved ", p.events.toString());
		assertTrue(read(f).startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"));
		// The saved XML is indented four spaces per level, and an empty settings element is
		// written in short form.
		assertTrue(read(f).contains("\n    <settings/>"));
		// After the second save the backup holds the first content, so the ~ file trails one save
		// behind.
		assertTrue(read(new File(f.getPath() + "~")).contains("text=\"first \u00e9\""));

		// q starts with a placeholder file name; loading f replaces it with f's absolute path.
		Project q = new Project("", "unset");
		q.load(f);
		assertEquals("second", q.text);
		assertEquals(f.getAbsolutePath(), q.getFilename());
		assertEquals("loaded ", q.events.toString());

		File c = new File(tmp.getRoot(), "c.xml");
		q.copy(c.getPath(), false);
		assertTrue(read(c).contains("text=\"second\""));
		try
		{
			// c now exists, so a second copy to it with the same false argument throws
			// IOException.
			q.copy(c.getPath(), false);
			fail();
		}
		catch (java.io.IOException e)
		{
		}

		q.close(false);
		assertTrue(q.isClosed());
		// close(false) adds the close event after the load event.
		assertEquals("loaded closed ", q.events.toString());
		// delete removes the file q was loaded from.
		q.delete();
		assertFalse(f.exists());
	}

	@Test
	public void damagedFileIsRestoredFromBackup() throws Exception
	{
		File f = new File(tmp.getRoot(), "p.xml");
		Project p = new Project("p", f.getPath());
		p.setText("good");
		p.save();
		// Saving twice makes the backup hold the good content as well, since the backup is the
		// previous file.
		p.save();
		Files.write(f.toPath(), "<project name=".getBytes());

		Project q = new Project("q", tmp.newFile("other.xml").getPath());
		try
		{
			// The failed load replaces the damaged f with its backup, as the next assertion shows,
			// so the second load succeeds.
			q.load(f.getPath());
			fail();
		}
		catch (Exception e)
		{
		}
		assertEquals(read(new File(f.getPath() + "~")), read(f));
		q.load(f.getPath());
		assertEquals("good", q.text);
	}

	@Test
	public void activateChildWithForceCloseClosesThePrevious() throws Exception
	{
		File pf = new File(tmp.getRoot(), "parent.xml");
		Project parent = new Project("parent", pf.getPath());
		Project a = new Project("a", new File(tmp.getRoot(), "a.xml").getPath());
		Project b = new Project("b", new File(tmp.getRoot(), "b.xml").getPath());
		a.save();
		b.save();
		parent.add(a);
		parent.add(b);
		parent.save();

		parent.activateChild(a, true);
		// Activating b with true closes the previously active child a.
		parent.activateChild(b, true);
		assertSame(b, parent.getActiveChild());
		assertTrue(a.isClosed());
		assertFalse(a.isActive());
		// a was saved at setup, activated, then on the switch deactivated, saved and closed, in
		// that order.
		assertEquals("saved activated deactivated saved closed ", a.events.toString());
		assertTrue(b.isActive());

		// last.active was auto-committed to the parent's file
		Project reloaded = new Project("", pf.getPath());
		reloaded.load();
		assertEquals("b", reloaded.getSetting(ProjectManagementStorage.SETTING_LAST_ACTIVE));
		// The parent's file stores each child reference as a path attribute holding the child's
		// file name.
		assertTrue(read(pf).contains("path=\"" + b.getFilename() + "\""));
		parent.cleanUp();
		// cleanUp leaves the parent with no active child.
		assertNull(parent.getActiveChild());
	}

	@Test
	public void autoSaveSavesAfterTheQuietPeriod() throws Exception
	{
		File f = new File(tmp.getRoot(), "p.xml");
		Project p = new Project("p", f.getPath());
		p.save();
		// Auto-save is enabled after the first save, and the change below is not written at once.
		p.setAutoSaveEnabled(true);
		p.setText("changed");
		assertFalse(read(f).contains("changed"));
		// The 5.6 second sleep must outlast the auto-save quiet period; if that period grows, this
		// wait must grow with it.
		Thread.sleep(5600);
		assertTrue(read(f).contains("text=\"changed\""));
		assertFalse(p.hasChanged());
	}
}
