package com.ralletor.util.io;

import java.io.File;

/**
 * Converts paths relative to a base: the given directory, or the directory of the given file.
 * Relative paths use "/" as separator.
 */
public class RelativePath
{
	private File base;

	public RelativePath(String path)
	{
		File f = new File(path).getAbsoluteFile();
		base = f.isDirectory() ? f : f.getParentFile();
	}

	public String makeAbsolute(String relPath)
	{
		File f = new File(relPath);
		if (!f.isAbsolute())
			f = new File(base, relPath);
		return f.toPath().normalize().toString();
	}

	public String makeRelative(String absPath)
	{
		return base.toPath().normalize().relativize(new File(absPath).getAbsoluteFile().toPath().normalize())
				.toString().replace(File.separatorChar, '/');
	}
}
