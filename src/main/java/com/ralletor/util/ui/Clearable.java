/*
 * Contract for objects that can reset their contents; clearing may fail with NestedException.
 */
package com.ralletor.util.ui;

import com.ralletor.util.NestedException;

public interface Clearable 
{
	public void clear() throws NestedException;
}
