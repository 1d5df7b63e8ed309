/*
 * Integer codes that callers pass as the hKey argument of JWinReg's native registry methods.
 */
package com.ralletor.jni.jwinreg;

public class HKEY 
{
	public static final int CLASSES_ROOT = 1;
	public static final int CURRENT_CONFIG = 2;
	public static final int CURRENT_USER = 3;
	public static final int LOCAL_MACHINE = 4;
	public static final int USERS = 5;
}
