package com.ralletor.baseapp;

import java.util.EventObject;

/**
 * An event that the base application hands to its modules through BaseModule.eventFired.
 */
public class BaseModuleEvent extends EventObject {

	public BaseModuleEvent(Object source) {
		super(source);
	}
}
