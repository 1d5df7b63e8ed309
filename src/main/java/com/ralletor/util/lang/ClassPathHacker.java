package com.ralletor.util.lang;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Adds folders and jars to the class path of the running program, so that Class.forName finds
 * their classes. The system class loader of JDK 9 and later takes them through its
 * appendToClassPathForInstrumentation method; the java command needs
 * "--add-opens java.base/jdk.internal.loader=ALL-UNNAMED" for that.
 */
public class ClassPathHacker
{
	public static void addFile(String path) throws IOException
	{
		addFile(new File(path));
	}

	public static void addFile(File file) throws IOException
	{
		ClassLoader loader = ClassLoader.getSystemClassLoader();
		try
		{
			Method m = loader.getClass().getDeclaredMethod("appendToClassPathForInstrumentation", String.class);
			m.setAccessible(true);
			m.invoke(loader, file.getAbsolutePath());
		}
		catch (Exception e)
		{
			throw new IOException("Could not add " + file + " to the class path", e);
		}
	}
}
