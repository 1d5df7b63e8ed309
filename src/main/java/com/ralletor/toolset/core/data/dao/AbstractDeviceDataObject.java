package com.ralletor.toolset.core.data.dao;

import com.ralletor.toolset.core.data.AbstractDataObject;

/**
 * A device of the configuration: its type (the device ID that plug-in extensions name), its name
 * and its network address.
 */
public abstract class AbstractDeviceDataObject extends AbstractDataObject {

	private String type;

	private String address;

	public AbstractDeviceDataObject(String type, String name, String address) {
		super(name);
		this.type = type;
		this.address = address;
	}

	public String getType() {
		return type;
	}

	public String getAddress() {
		return address;
	}
}
