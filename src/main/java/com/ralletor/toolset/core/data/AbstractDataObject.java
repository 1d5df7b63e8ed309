package com.ralletor.toolset.core.data;

/**
 * An object of the toolset's configuration data, known by its name.
 */
public abstract class AbstractDataObject {

	private String name;

	public AbstractDataObject(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
