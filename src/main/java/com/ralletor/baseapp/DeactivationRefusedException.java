package com.ralletor.baseapp;

/**
 * Thrown by a module that refuses to be deactivated, i.e. to have its desktop replaced.
 */
public class DeactivationRefusedException extends Exception {

	public DeactivationRefusedException(String message) {
		super(message);
	}
}
