package com.ralletor.util.lang;

/**
 * Tells on which operating system the program runs, from the system property "os.name".
 */
public class HostInfo
{
	private static String osName()
	{
		return System.getProperty("os.name", "").toLowerCase();
	}

	public static boolean isWindowsOS()
	{
		return osName().startsWith("windows");
	}

	public static boolean isMacOS()
	{
		return osName().startsWith("mac");
	}

	public static boolean isMacOSX()
	{
		return osName().startsWith("mac os x");
	}

	public static boolean isLinuxOS()
	{
		return osName().startsWith("linux");
	}
}
