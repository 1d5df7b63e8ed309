/*
 * Runs the Qt-style translation tools lupdate, lrelease, lmerge and lstrip through their main
 * methods on small files in a fresh temporary folder. The output is checked by loading the
 * resulting .ts file with TsFile, or by reading the written properties or Java source. The TS
 * constant is one context with one finished translation and one unfinished, empty one, used as
 * input or as merge source. Each call passes a basepath and -silent. lrelease keeps its encoding
 * in a static field, so the test puts it back after changing it.
 */
package com.ralletor.afw.multilingual.qt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralletor.afw.multilingual.translator.Translator;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs each Qt tool through its main on small files. */
public class QtToolsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * There are two messages: Save as... with a translation, and Quit marked unfinished with none.
	 */
	private static final String TS = "<TS><context><name>Demo</name>"
			+ "<message><source>Save as...</source><translation>Opslaan als...</translation></message>"
			+ "<message><source>Quit</source><translation type=\"unfinished\"/></message>"
			+ "</context></TS>";

	private File write(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	private TsFile load(File f) throws Exception {
		// A TsFile needs load() after construction before its messages can be queried.
		TsFile ts = new TsFile(f.getAbsolutePath());
		ts.load();
		return ts;
	}

	@Test
	public void lupdateFindsTranslatorCalls() throws Exception {
		write("src/demo/Demo.java", "package demo;\n"
				+ "import com.ralletor.afw.multilingual.translator.Translator;\n"
				+ "public class Demo {\n"
				+ "  private static Translator tr = Translator.getInstanceFor( Demo.class );\n"
				+ "  String a() { return Translator.tr_nc(\"Open file\", (String[]) null); }\n"
				+ "  String b() { return tr.translate(\"Quit\"); }\n"
				+ "}\n");
		// a source without a class is skipped, not the end of the scan
		write("src/demo/package-info.java", "package demo;\n");
		// an instance assigned without a type and without spaces
		write("src/demo/Other.java", "package demo;\n"
				+ "import com.ralletor.afw.multilingual.translator.Translator;\n"
				+ "public class Other {\n"
				+ "  private Translator t;\n"
				+ "  Other() { t=Translator.getInstanceFor(Other.class); }\n"
				+ "  String c() { return t.translate(\"Close\"); }\n"
				+ "}\n");
		// Scans the src tree recursively and writes a.ts relative to the basepath; three messages
		// are expected, one for each translator call.
		lupdate.main(new String[] { new File(tmp.getRoot(), "src").getPath(), "-ts=a.ts",
				"-basepath=" + tmp.getRoot(), "-recursive", "-silent" });
		TsFile ts = load(new File(tmp.getRoot(), "a.ts"));
		assertEquals(3, ts.getMessageCount());
		// A call through the static tr_nc has no class context, so its message is expected in the
		// unnamed context.
		assertNotNull(ts.getContextWithName("").getMessageOfSource("Open file"));
		assertNotNull(ts.getContextWithName("Demo").getMessageOfSource("Quit"));
		assertNotNull(ts.getContextWithName("Other").getMessageOfSource("Close"));
	}

	@Test
	public void lreleaseWritesKeysTranslatorLooksUp() throws Exception {
		write("demo_nl.ts", TS);
		// The key is computed by Translator itself, so the check does not depend on how lrelease
		// builds keys.
		String key = Translator.getInstanceFor("Demo").resolveResourceName("Save as...");
		String[] args = { "demo_nl.ts", "-basepath=" + tmp.getRoot(), "-nounfinished", "-silent",
				"-output=properties" };
		lrelease.main(args);
		Properties p = new Properties();
		try (FileReader r = new FileReader(new File(tmp.getRoot(), "demo_nl.properties"))) {
			p.load(r);
		}
		assertEquals("Opslaan als...", p.getProperty(key));
		// -nounfinished is expected to leave out the unfinished Quit message.
		assertNull(p.getProperty("Demo(Quit)"));
		assertNull(p.getProperty("//"));

		// The same arguments with class output write demo_nl.java, where each entry is a key and
		// its text between tabs and braces.
		args[4] = "-output=class";
		lrelease.main(args);
		String java = new String(Files.readAllBytes(new File(tmp.getRoot(), "demo_nl.java").toPath()), "UTF-8");
		assertTrue(java, java.contains("{\t\"" + key + "\", \t\"Opslaan als...\"\t}"));

		// the file is written in the encoding asked for
		write("e_nl.ts", TS.replace("Opslaan als...", "Opslaan \u00e9"));
		try {
			lrelease.main(new String[] { "e_nl.ts", "-basepath=" + tmp.getRoot(), "-silent", "-output=properties",
					"-encoding=ISO-8859-1" });
		} finally {
			// The encoding option sets a static field, and resetting it here makes later runs
			// write UTF-8 again.
			lrelease.encoding = "UTF-8";
		}
		// The file is read back as ISO-8859-1, so the e with accent matches only if lrelease wrote
		// it in that encoding.
		String props = new String(Files.readAllBytes(new File(tmp.getRoot(), "e_nl.properties").toPath()), "ISO-8859-1");
		assertTrue(props, props.contains("=Opslaan \u00e9\n"));
	}

	@Test
	public void lreleaseEscapesQuotesInClassOutput() throws Exception {
		// The &quot; entities become quotes when the TS is read, and the class output must escape
		// both the quotes and the backslash as a Java string literal.
		write("q_nl.ts", TS.replace("Opslaan als...", "Zeg &quot;ja&quot; \\ nu"));
		lrelease.main(new String[] { "q_nl.ts", "-basepath=" + tmp.getRoot(), "-nounfinished", "-silent",
				"-output=class" });
		String java = new String(Files.readAllBytes(new File(tmp.getRoot(), "q_nl.java").toPath()), "UTF-8");
		assertTrue(java, java.contains("\"Zeg \\\"ja\\\" \\\\ nu\""));
	}

	@Test
	public void lmergeTakesOnlyUnfinishedWithUf() throws Exception {
		// In the original, Save as... has an empty translation; the other file has it translated.
		write("orig.ts", TS.replace("Opslaan als...", ""));
		write("other.ts", TS);
		lmerge.main(new String[] { "-of=orig.ts", "-mf=other.ts", "-uf", "-basepath=" + tmp.getRoot(),
				"-encoding=US-ASCII", "-silent" });
		File merged = new File(tmp.getRoot(), "orig.ts_merged.ts");
		TsFile ts = load(merged);
		// Save as... is empty in the original but not marked unfinished, so with -uf it is
		// expected to stay empty. The output is named after the original plus _merged.ts and
		// carries the requested encoding in its header.
		assertEquals(2, ts.getMessageCount());
		assertNotNull(ts.getContextWithName("Demo").getMessageOfSource("Quit"));
		assertTrue(ts.getContextWithName("Demo").getMessageOfSource("Save as...").isTranslationEmpty());
		assertTrue(new String(Files.readAllBytes(merged.toPath()), "UTF-8").contains("encoding=\"US-ASCII\""));
	}

	@Test
	public void lstripKeepsFilteredMessages() throws Exception {
		write("demo_nl.ts", TS);
		File out = tmp.newFolder("out");
		// -tr is expected to keep only translated messages, so the stripped file holds Save as...
		// alone.
		lstrip.main(new String[] { "demo_nl.ts", "-basepath=" + tmp.getRoot(), "-output=" + out, "-tr",
				"-silent" });
		TsFile ts = load(new File(out, "demo_nl_stripped.ts"));
		assertEquals(1, ts.getMessageCount());
		assertEquals("Opslaan als...", ts.getContextWithName("Demo").getMessageOfSource("Save as...").translation_text);
	}
}
