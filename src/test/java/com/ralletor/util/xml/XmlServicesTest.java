/*
 * Tests the XML helpers: parsing strings, building and printing elements, editing a DomDocument by
 * element name and attribute, and a settings file writer that keeps a backup. Each test works in a
 * temporary folder. The settings test runs save, load and recovery from a broken file in sequence,
 * because each step relies on the files the previous step left.
 */
package com.ralletor.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlServicesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void parseAndPrintElements() throws Exception {
        Document doc = XMLUtil.loadDocumentFromString("<a><b x=\"1\">text</b></a>");
        assertEquals("text", doc.getElementsByTagName("b").item(0).getTextContent());
        // With ISO-8859-1 declared in the prolog, é must still come back unchanged.
        assertEquals("\u00e9", XMLUtil.loadDocumentFromString(
                "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><a>\u00e9</a>").getDocumentElement().getTextContent());
        Map<String, String> attributes = new LinkedHashMap<String, String>();
        attributes.put("name", "n & m");
        // The attribute with a null value is left out of the element, as the expected output
        // shows.
        attributes.put("skipped", null);
        Element el = XMLConverter.createElement(null, "item", attributes);
        String tmpdir = System.getProperty("java.io.tmpdir");
        // java.io.tmpdir points at the test folder, so any temporary file made by createString
        // lands where its removal can be checked. The finally block restores the old value even if
        // the conversion throws.
        System.setProperty("java.io.tmpdir", tmp.getRoot().getPath());
        String s;
        try {
            s = XMLConverter.createString(el);
        } finally {
            System.setProperty("java.io.tmpdir", tmpdir);
        }
        // & is escaped as &amp;, and the empty element prints as a self-closing tag. Passing s as
        // the message shows the text when the assert fails.
        assertTrue(s, s.endsWith("<item name=\"n &amp; m\"/>"));
        // Parsing the printed text back restores the unescaped value.
        assertEquals("n & m", XMLConverter.createElement(s).getAttribute("name"));
        // the temp file of the conversion is gone
        assertEquals(0, tmp.getRoot().list().length);
    }

    @Test
    public void domDocumentFindSetRemoveWrite() throws Exception {
        DomDocument dom = new DomDocument("<cfg><item id=\"a\">1</item><item id=\"b\">2</item></cfg>");
        // Looks up a node by element name, attribute name and attribute value; every call here
        // passes null as the last argument.
        Node b = dom.getNodeByName("item", "id", "b", null);
        assertEquals("2", dom.getNodeValue(b));
        dom.setNodeValue("item", "id", "b", null, "3\u00e9");
        // The element with id a is replaced by the parsed one, so the first item now has id x.
        dom.replaceNode("<item id=\"x\"/>", dom.getNodeByName("item", "id", "a", null));
        assertEquals("x", ((Element) dom.getDoc().getElementsByTagName("item").item(0)).getAttribute("id"));
        dom.removeNode("item", "id", "x", null);
        assertNull(dom.getNodeByName("item", "id", "x", null));
        // A copy parsed from toString must keep the non-ASCII value.
        DomDocument copy = new DomDocument(dom.toString());
        assertEquals("3\u00e9", copy.getNodeValue(copy.getNodeByName("item", "id", "b", null)));
        File f = new File(tmp.getRoot(), "cfg.xml");
        dom.write(f.getPath());
        DomDocument back = new DomDocument(f);
        assertEquals("3\u00e9", back.getNodeValue(back.getNodeByName("item", "id", "b", null)));
        // Only item b is left after a was replaced and its replacement removed.
        assertEquals(1, back.getDoc().getElementsByTagName("item").getLength());
    }

    /** A settings file of name/value pairs, as the framework's readers and writers keep them. */
    static class Settings extends AbstractPropertiesFileWriter {
        HashMap<String, String> map = new HashMap<String, String>();
        Settings(String filename) {
            super(filename);
            setLoadPolicy(LOAD_POLICY_DIRECT);
        }
        protected void parse(Document document) {
            map.clear();
            // The map is cleared first, so a load replaces earlier values instead of merging with
            // them.
            parseSettingsXML(document.getDocumentElement(), map);
        }
        protected String createXML() {
            return createSettingsXML(map);
        }
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void settingsAreSavedWithBackupAndRestoredFromIt() throws Exception {
        String path = new File(tmp.getRoot(), "settings.xml").getPath();
        Settings settings = new Settings(path);
        settings.map.put("colour", "red");
        settings.save();
        settings.map.put("colour", "blue");
        settings.save();
        // Saving again keeps the previous contents in a backup whose name ends in ~.
        assertTrue(read(path + "~").contains("red"));

        Settings loaded = new Settings(path);
        loaded.load();
        assertEquals("blue", loaded.map.get("colour"));

        // a broken file is replaced by its backup
        Files.write(new File(path).toPath(), "<settings><setting".getBytes());
        // The truncated file fails to parse, so load falls back to the backup and writes it back
        // over the main file.
        loaded.load();
        assertEquals("red", loaded.map.get("colour"));
        assertTrue(read(path).contains("red"));

        // with the backup broken too, loading fails and the file stays as it was
        Files.write(new File(path).toPath(), "<broken".getBytes());
        Files.write(new File(path + "~").toPath(), "<broken too".getBytes());
        try {
            loaded.load();
            fail();
        } catch (Exception e) {
            // Passing the message to assertTrue shows any unexpected error text when the assert
            // fails.
            assertTrue(e.getMessage(), e.getMessage().startsWith("Parsing failed"));
        }
        // The failed load leaves the main file untouched.
        assertEquals("<broken", read(path));
    }
}
