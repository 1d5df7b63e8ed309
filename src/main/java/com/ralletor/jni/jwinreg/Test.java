package com.ralletor.jni.jwinreg;

public class Test 
{
	JWinReg winRegInst = new JWinReg();
	
	/**
	 * Reads Path from one App Paths key under HKLM, then writes it with a suffix to a sibling key.
	 */
	public Test()
	{
		int hKey;
		String keyPath;
		String keyValueName;
		
		// check current DLL version
		String dllVersion = winRegInst.getDLLVersion();
		System.out.println("Version of DLL is " + dllVersion);
		
		hKey = HKEY.LOCAL_MACHINE;
		keyPath = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\App Paths\\XLiteToolset.war";
		keyValueName = "Path";
		
		// read info from registry
		String value = winRegInst.getRegistryValue(hKey, keyPath, keyValueName);
		System.out.println("<Test>Returned value is:" + value);
		
		// write value to registry
		keyPath = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\App Paths\\XLiteToolset.war1";
		// If the read returned null, this yields "null_test".
		value += "_test";
		winRegInst.setRegistryValue(hKey, keyPath, keyValueName, value);
	}
	 /**
	  * Main
	  * @param args - to be ignored
	  */
    static public void main (String[] args) 
    {
        new Test();        
    }
}
