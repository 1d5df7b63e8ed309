/*
 * Loads the native WinReg library in the static initializer, and only when HostInfo reports a
 * Windows host. It then exposes native methods that check for, create and delete keys, set, read
 * and delete values, and report the library version. The four-argument setRegistryValue overloads
 * forward to the native five-argument forms with overwrite fixed to true. On a host where the
 * library was never loaded, calling a native method throws UnsatisfiedLinkError.
 */
package com.ralletor.jni.jwinreg;

import com.ralletor.util.lang.HostInfo;

public class JWinReg 
{
    /**
     * System.loadLibrary maps this base name to the platform file name, such as WinReg.dll on
     * Windows.
     */
    private static final String DLL_NAME = "WinReg";

	/**
	 * Becomes true only after loadLibrary returns normally, and stays false on hosts that are not
	 * Windows.
	 */
	private static boolean dllLoaded = false;
	/**
	 * Remains empty unless a load attempt throws, and then holds text describing the cause.
	 */
	private static String loadError = "";
    
	/**
	 * Runs once when the class initializes, before any instance can make a native call.
	 */
	static
	{
		if (HostInfo.isWindowsOS())
		{
			try 
			{
				System.loadLibrary(JWinReg.DLL_NAME);
				// Reached only when loadLibrary did not throw, so the flag is set only after a
				// successful load.
				dllLoaded = true;
				System.out.println ("DLL (" + JWinReg.DLL_NAME + ") loaded");
			} 
			catch (UnsatisfiedLinkError error)
			{
				System.out.println ("ERROR! Failed to load native DLL '" + JWinReg.DLL_NAME + "': library not found (" + error.getMessage() + ").");
				// The message for a missing library differs from the one for a denied load, so the
				// two causes stay distinguishable.
				loadError = "Native library '" + JWinReg.DLL_NAME + "' not found (" + error.getMessage() + ").";
			}
			catch (SecurityException error)
			{
				System.out.println ("ERROR! Failed to load native DLL '" + JWinReg.DLL_NAME + "': loading not allowed (security exception: " + error.getMessage() + ").");
				loadError = "Native library '" + JWinReg.DLL_NAME + "' not accessible (" + error.getMessage() + ").";
			}
		}
	} 

	/**
	 * @return true if a key exist
	 */
	public native boolean isKeyExist (int hKey, String key);

	/**
	 * @return true on success
	 */
	public native boolean createKey  (int hKey, String key);
	
	/**
	 * @return true on success
	 */
	public native boolean deleteKey  (int hKey, String key);
	
	/**
	 * @return true on success
	 */
	public native boolean deleteValue  (int hKey, String key, String valueName);
	
	/**
	 * @return true on success
	 */
	public native boolean setRegistryValue(int hKey, String key, String valueName, int data, boolean overwrite);

	/**
	 * Delegates to the native integer form with overwrite set to true.
	 */
	public boolean setRegistryValue(int hKey, String Key, String Value, int Data)
	{
		return (setRegistryValue(hKey, Key, Value, Data, true));
	}
	
	/**
	 * @return true on success
	 */
	public native boolean setRegistryValue(int hKey, String key, String valueName, String data, boolean overwrite);

	/**
	 * Delegates to the native string form with overwrite set to true.
	 */
	public boolean setRegistryValue(int hKey, String Key, String Value, String Data)
	{
		return (setRegistryValue(hKey, Key, Value, Data, true));
	}
	
	/**
	 * @return value read from registry
	 */
	public native String getRegistryValue(int hKey, String key, String valueName);
	
	/**
	 * @return dll version 
	 */
	public native String getDLLVersion();
}
