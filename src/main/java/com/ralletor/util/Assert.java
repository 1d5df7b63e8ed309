package com.ralletor.util;

/**
 * Checks conditions that the code relies on.
 */
public class Assert
{
	/**
	 * Reports the given message, with the caller's place, on the error stream when the condition
	 * is false, and returns.
	 */
	public static void assertTrue(boolean condition, String message)
	{
		if (!condition)
			System.err.println("Assertion failed: " + message + " (at " + new Throwable().getStackTrace()[1] + ")");
	}
}
