package com.ralletor.toolset.core.plugin.extensionhooks;

import com.ralletor.toolset.plugin.AbstractExtensionHook;
import com.ralletor.toolset.plugin.Extension;

/**
 * An extension hook whose extensions each serve one device type, named by the extension setting
 * SETTING_DEVICE_ID in the plug-in's plugin.xml:
 * <pre>
 * &lt;extension id="..." name="..." hook="..." handler="..."&gt;
 *   &lt;setting name="deviceid" value="example.projector"/&gt;
 * &lt;/extension&gt;
 * </pre>
 */
public class DeviceIDBasedExtensionHook extends AbstractExtensionHook {

	public static final String SETTING_DEVICE_ID = "deviceid";

	public DeviceIDBasedExtensionHook(String hookID) {
		super(hookID);
	}

	/**
	 * @return the first extension for the given device type, null when there is none.
	 */
	public Extension getExtensionForDeviceID(String deviceID) {
		for (Extension ext : getExtensions()) {
			if (deviceID != null && deviceID.equals(ext.getSetting(SETTING_DEVICE_ID))) {
				return ext;
			}
		}
		return null;
	}
}
