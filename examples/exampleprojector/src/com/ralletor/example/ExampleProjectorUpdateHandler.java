package com.ralletor.example;

import com.ralletor.ptoolset.updater.DeviceUpdateManager;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.plugin.extensionhooks.EnvVar;
import com.ralletor.toolset.plugin.Extension;
import com.ralletor.toolset.plugin.ExtensionHandler;
import com.ralletor.toolset.plugin.ExtensionHook;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Handler of the example device plug-in examples/exampleprojector (copied into plugins/ to install
 * it) on the updater's graph action hook: activating a projector shows its page and starts a
 * simulated update of STEPS steps of STEP_MS each, reported through DeviceUpdateManager; its popup
 * menu offers the same update.
 */
public class ExampleProjectorUpdateHandler implements ExtensionHandler {

	public static final int STEPS = 10;

	public static final long STEP_MS = 500;

	public Object process(Extension ext, ExtensionHook hook, Object param) {
		final AbstractDeviceDataObject device = EnvVar.getGraphComponent(hook).getDataObject();
		if ("component.activated".equals(param)) {
			JPanel page = new JPanel();
			page.add(new JLabel(device.getName() + " (" + device.getType() + ", " + device.getAddress() + ")"));
			EnvVar.getPropertiesPanel(hook).addItem("Update", null, page);
			startUpdate(device);
		}
		else if ("component.popup.requested".equals(param)) {
			EnvVar.getPopupMenu(hook).add(new AbstractAction("Update " + device.getName()) {
				public void actionPerformed(ActionEvent e) {
					startUpdate(device);
				}
			});
		}
		return null;
	}

	private static void startUpdate(final AbstractDeviceDataObject device) {
		if (DeviceUpdateManager.getProgress(device) != null) {
			return;
		}
		DeviceUpdateManager.onDeviceUpdateStarted(device, "Updating", STEPS);
		new Thread("ExampleProjectorUpdate") {
			public void run() {
				try {
					for (int i = 1; i <= STEPS; i++) {
						Thread.sleep(STEP_MS);
						DeviceUpdateManager.onDeviceUpdateProgress(device, "Updating", i);
					}
				}
				catch (InterruptedException e) {
				}
				DeviceUpdateManager.onDeviceUpdateStopped(device);
			}
		}.start();
	}
}
