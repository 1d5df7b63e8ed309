package com.ralletor.toolset.core.desktop;

/**
 * Thrown by a desktop controller when no plug-in supports the device of a graph component.
 */
public class UnsupportedDeviceException extends Exception {

	public UnsupportedDeviceException(String message) {
		super(message);
	}
}
