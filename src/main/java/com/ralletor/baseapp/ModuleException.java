package com.ralletor.baseapp;

/**
 * Thrown when a module fails to load, unload, activate or deactivate.
 */
public class ModuleException extends Exception {

	public ModuleException(String message) {
		super(message);
	}
}
