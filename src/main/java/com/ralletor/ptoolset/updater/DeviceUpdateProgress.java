package com.ralletor.ptoolset.updater;

/**
 * Progress state of a single device update, as tracked by the DeviceUpdateManager.
 */
public class DeviceUpdateProgress {
	/**
	 * The range is min..max; the manager sets min to 0 on start.
	 */
	public int max;
	public int min;
	public int current;
	public String label;
}
