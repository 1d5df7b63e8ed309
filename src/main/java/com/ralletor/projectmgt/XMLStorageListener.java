/*
 * Callbacks fired by XMLStorage after a load, save or close, and by ProjectManagementStorage after
 * each setting change.
 */
package com.ralletor.projectmgt;

public interface XMLStorageListener 
{
	public abstract void onStorageLoaded(XMLStorage s);
	public abstract void onStorageSaved(XMLStorage s);
	public abstract void onStorageClosed(XMLStorage s);	
	public abstract void onStorageSettingChanged(XMLStorage s, String key , String value);
}
