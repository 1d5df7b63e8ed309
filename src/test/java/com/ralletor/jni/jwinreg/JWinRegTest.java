/*
 * Exercises JWinReg's key and value calls against a registry kept in a file named by the
 * winreg.store property. The class-level setup makes os.name report Windows, and the class-level
 * teardown puts the real value back. Each test gets its own empty store file through the
 * TemporaryFolder rule, so values written in one test never reach another. One test drives the
 * Test class's main, which reads a Path value and writes it with a suffix under a sibling key.
 */
package com.ralletor.jni.jwinreg;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs against the registry stand-in stubs/native/WinReg.c. JWinReg loads it only on Windows, so
 * this run says it is one (os.name) before the class loads, and puts the store in a temporary file.
 */
public class JWinRegTest
{
	private static final String APP_PATHS = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\App Paths\\";
	private static String osName;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void runAsWindows()
	{
		// Saved so restore() can put it back; without that, later test classes in the same JVM
		// would still see a Windows os.name.
		osName = System.getProperty("os.name");
		System.setProperty("os.name", "Windows 10");
	}

	@AfterClass
	public static void restore()
	{
		System.setProperty("os.name", osName);
		// Cleared so nothing later keeps pointing at a store file in a temporary folder that no
		// longer exists.
		System.clearProperty("winreg.store");
	}

	@Before
	public void store()
	{
		// Runs before each test, and each test has a fresh TemporaryFolder, so every test starts
		// with its own empty store.
		System.setProperty("winreg.store", new File(tmp.getRoot(), "reg.txt").getPath());
	}

	@Test
	public void testMainWritesValueWithSuffixUnderSiblingKey()
	{
		JWinReg reg = new JWinReg();
		assertTrue(reg.setRegistryValue(HKEY.LOCAL_MACHINE, APP_PATHS + "XLiteToolset.war", "Path", "C:\\Toolset"));
		// main reads Path under the .war key and writes it with "_test" appended under the key
		// ending in 1, so C:\Toolset becomes C:\Toolset_test.
		com.ralletor.jni.jwinreg.Test.main(new String[0]);
		assertEquals("C:\\Toolset_test", reg.getRegistryValue(HKEY.LOCAL_MACHINE, APP_PATHS + "XLiteToolset.war1", "Path"));
		assertTrue(reg.deleteValue(HKEY.LOCAL_MACHINE, APP_PATHS + "XLiteToolset.war", "Path"));
		// With the source value deleted, main still writes, and the missing value shows up as the
		// text null with the suffix, giving null_test.
		com.ralletor.jni.jwinreg.Test.main(new String[0]);
		assertEquals("null_test", reg.getRegistryValue(HKEY.LOCAL_MACHINE, APP_PATHS + "XLiteToolset.war1", "Path"));
	}

	@Test
	public void testKeysAndValues()
	{
		JWinReg reg = new JWinReg();
		assertTrue(reg.createKey(HKEY.CURRENT_USER, "Software\\Ralletor\\A"));
		assertTrue(reg.createKey(HKEY.CURRENT_USER, "Software\\Ralletor\\B"));
		assertTrue(reg.setRegistryValue(HKEY.CURRENT_USER, "Software\\Ralletor\\A", "Count", 7));
		assertTrue(reg.setRegistryValue(HKEY.CURRENT_USER, "Software\\Ralletor\\B", "Name", "b"));
		// Software\Ralletor was never created on its own; it counts as existing because its
		// sub-keys A and B exist.
		assertTrue(reg.isKeyExist(HKEY.CURRENT_USER, "Software\\Ralletor"));
		// Roots are kept apart, so the same path under LOCAL_MACHINE does not exist.
		assertFalse(reg.isKeyExist(HKEY.LOCAL_MACHINE, "Software\\Ralletor\\A"));
		// The integer 7 is read back as its decimal text.
		assertEquals("7", reg.getRegistryValue(HKEY.CURRENT_USER, "Software\\Ralletor\\A", "Count"));

		assertTrue(reg.deleteKey(HKEY.CURRENT_USER, "Software\\Ralletor\\A"));
		assertFalse(reg.isKeyExist(HKEY.CURRENT_USER, "Software\\Ralletor\\A"));
		assertNull(reg.getRegistryValue(HKEY.CURRENT_USER, "Software\\Ralletor\\A", "Count"));
		// Deleting a key that is already gone returns false rather than throwing, and deleting A
		// left its sibling B in place.
		assertFalse(reg.deleteKey(HKEY.CURRENT_USER, "Software\\Ralletor\\A"));
		assertTrue(reg.isKeyExist(HKEY.CURRENT_USER, "Software\\Ralletor\\B"));

		assertTrue(reg.deleteValue(HKEY.CURRENT_USER, "Software\\Ralletor\\B", "Name"));
		// Deleting a value a second time likewise returns false.
		assertFalse(reg.deleteValue(HKEY.CURRENT_USER, "Software\\Ralletor\\B", "Name"));
		assertNull(reg.getRegistryValue(HKEY.CURRENT_USER, "Software\\Ralletor\\B", "Name"));
	}
}
