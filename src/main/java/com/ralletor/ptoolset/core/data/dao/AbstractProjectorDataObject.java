/*
 * Marks a device as a projector and adds nothing to the device's type, name and address.
 */
package com.ralletor.ptoolset.core.data.dao;

import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;

/**
 * A projector of the configuration.
 */
public abstract class AbstractProjectorDataObject extends AbstractDeviceDataObject {

	public AbstractProjectorDataObject(String type, String name, String address) {
		super(type, name, address);
	}
}
