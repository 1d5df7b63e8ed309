/*
 * Keeps a process-wide, synchronized map from devices to their update progress. Callers feed it
 * through started, progress and stopped notifications, and graph decorators read it back. Each
 * notification changes the map and then asks AbstractGraphComponent to refresh its decorators, so
 * the display follows the stored state.
 */
package com.ralletor.ptoolset.updater;

import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceUpdateManager {
	
	/**
	 * Entries exist only between a started and a stopped call, so the map size is the number of
	 * updates in progress. Key lookup relies on the device class's equals and hashCode.
	 */
	private static HashMap<AbstractDeviceDataObject, DeviceUpdateProgress> devices = new HashMap<AbstractDeviceDataObject, DeviceUpdateProgress>();
	
	/**
	 * Starting again for a device already in the map resets its existing progress object in place
	 * rather than replacing it, so a caller still holding that object from getProgress sees the
	 * reset values.
	 */
	public static synchronized void onDeviceUpdateStarted(AbstractDeviceDataObject device, String label, int max) {
		if(!devices.containsKey(device)) {
			DeviceUpdateProgress progress = new DeviceUpdateProgress();
			progress.min = 0;
			progress.max = max;
			progress.current = 0;
			progress.label = label;
			devices.put(device, progress);
		}
		else {
			DeviceUpdateProgress progress = devices.get(device);
			progress.min = 0;
			progress.max = max;
			progress.current = 0;
			progress.label = label;
		}
	
		AbstractGraphComponent.refreshDecorators();
	}
	
	/**
	 * Progress for a device with no started entry is ignored, but decorators are still refreshed.
	 */
	public static synchronized void onDeviceUpdateProgress(AbstractDeviceDataObject device, String label, int pos) {
		if(devices.containsKey(device)) {
			DeviceUpdateProgress progress = devices.get(device);
			progress.current = pos;
			progress.label = label;
		}
		
		AbstractGraphComponent.refreshDecorators();
	}

	public static synchronized void onDeviceUpdateStopped(AbstractDeviceDataObject device) {
		devices.remove(device);
		AbstractGraphComponent.refreshDecorators();
	}
	
	public static synchronized DeviceUpdateProgress getProgress(AbstractDeviceDataObject device) {
		return devices.get(device);
	}
	
	/**
	 * Returns a copy of the key set, so callers can iterate over it while other threads start or
	 * stop updates.
	 */
	public static synchronized ArrayList<AbstractDeviceDataObject> getCurrentDeviceUpdates() {
		return new ArrayList<AbstractDeviceDataObject>(devices.keySet());
	}
	
	public static synchronized int getCurrentDeviceUpdatesCount() {
		return devices.size();
	}
}
