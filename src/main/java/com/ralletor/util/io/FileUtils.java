package com.ralletor.util.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers: temp folders, unique files, copying and removing files and folders.
 */
public class FileUtils
{
	/**
	 * Returns the system temp folder, created if needed.
	 */
	public static File checkTempFolder()
	{
		return checkTempFolder(null);
	}

	/**
	 * Returns the sub folder of the system temp folder, created if needed.
	 */
	public static File checkTempFolder(String subFolder)
	{
		File dir = new File(System.getProperty("java.io.tmpdir"));
		if (subFolder != null)
			dir = new File(dir, subFolder);
		dir.mkdirs();
		return dir;
	}

	/**
	 * Creates a new empty file named prefix + a unique part + suffix in the directory (created if
	 * needed).
	 *
	 * @return the new file, or null if it could not be created
	 */
	public static File createUniqueFile(String prefix, String suffix, String directory)
	{
		File dir = new File(directory);
		dir.mkdirs();
		try
		{
			return File.createTempFile(prefix, suffix, dir);
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/**
	 * Creates a new empty directory named prefix + a unique part + suffix in the directory.
	 */
	public static File createUniqueDirectory(String prefix, String suffix, String directory) throws IOException
	{
		File dir = createUniqueFile(prefix, suffix, directory);
		if (dir == null || !dir.delete() || !dir.mkdir())
			throw new IOException("Cannot create a directory in " + directory);
		return dir;
	}

	public static byte[] readTextFile(String filename) throws IOException
	{
		return Files.readAllBytes(new File(filename).toPath());
	}

	/**
	 * Copies a file; an existing target is replaced only when overwrite is set.
	 */
	public static void copyFile(File source, File target, boolean overwrite) throws IOException
	{
		if (target.exists() && !overwrite)
			return;
		if (target.getParentFile() != null)
			target.getParentFile().mkdirs();
		Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Copies the files of a directory into the target directory (created if needed), and its sub
	 * directories too when recursive.
	 */
	public static void copyDirectory(File source, File target, boolean recursive, boolean overwrite) throws IOException
	{
		copyDirectory(source, target, recursive, overwrite, target);
	}

	/**
	 * The copy is left out where it lies inside the source (a folder pasted into a sub folder of itself).
	 */
	private static void copyDirectory(File source, File target, boolean recursive, boolean overwrite, File copy) throws IOException
	{
		File[] files = source.listFiles();
		if (files == null)
			throw new IOException("Cannot read directory " + source);
		target.mkdirs();
		for (File f : files)
		{
			if (f.isDirectory())
			{
				if (recursive && !f.equals(copy))
					copyDirectory(f, new File(target, f.getName()), true, overwrite, copy);
			}
			else
				copyFile(f, new File(target, f.getName()), overwrite);
		}
	}

	public static boolean remove(String filename)
	{
		return remove(new File(filename));
	}

	public static boolean remove(File file)
	{
		return remove(file, true);
	}

	/**
	 * Deletes a file, or a directory with its content when recursive.
	 *
	 * @return true when nothing of it is left
	 */
	public static boolean remove(File file, boolean recursive)
	{
		File[] files = Files.isSymbolicLink(file.toPath()) ? null : file.listFiles();
		if (recursive && files != null)
		{
			for (File f : files)
				remove(f, true);
		}
		return file.delete() || !file.exists();
	}

	public static String getCurrentDirectory()
	{
		return System.getProperty("user.dir");
	}

	/**
	 * Lists the files in a directory whose names end with the extension, including those of sub
	 * directories when recursive.
	 */
	public static List<File> searchFilesByExtension(File directory, String extension, boolean recursive)
	{
		List<File> result = new ArrayList<File>();
		File[] files = directory.listFiles();
		if (files == null)
			return result;
		for (File f : files)
		{
			if (f.isDirectory())
			{
				if (recursive)
					result.addAll(searchFilesByExtension(f, extension, true));
			}
			else if (f.getName().endsWith(extension))
				result.add(f);
		}
		return result;
	}
}
