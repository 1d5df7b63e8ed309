/*
 * Declares an operation for objects that need cleanup, which may throw NestedException.
 */
package com.ralletor.util.ui;

import com.ralletor.util.NestedException;

public interface RequiresCleaningIF {
  public void clean() throws NestedException;
}
