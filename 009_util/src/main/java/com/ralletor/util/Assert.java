package com.ralletor.util;

/**
 * Checks conditions that the code relies on.
 */
public class Assert
{
	/**
	 * Throws an IllegalStateException with the given message when the condition is false.
	 */
	public static void assertTrue(boolean condition, String message)
	{
		if (!condition)
			throw new IllegalStateException(message);
	}
}
