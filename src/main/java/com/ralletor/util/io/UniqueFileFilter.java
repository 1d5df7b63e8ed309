package com.ralletor.util.io;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the files made by FileUtils.createUniqueFile with the given prefix and suffix,
 * optionally only those at least minAge days old.
 */
public class UniqueFileFilter implements FileFilter
{
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	private String prefix;
	private String suffix;
	private int minAge;

	public UniqueFileFilter(String prefix, String suffix)
	{
		this(prefix, suffix, 0);
	}

	public UniqueFileFilter(String prefix, String suffix, int minAge)
	{
		this.prefix = prefix;
		this.suffix = suffix;
		this.minAge = minAge;
	}

	public boolean accept(File f)
	{
		return f.isFile() && f.getName().startsWith(prefix) && f.getName().endsWith(suffix)
				&& System.currentTimeMillis() - f.lastModified() >= minAge * DAY_MILLIS;
	}
}
