package com.ralletor.afw.multilingual.qt;

import com.ralletor.afw.multilingual.qt.c.MLHeaderFileGenerator;
import com.ralletor.util.io.FileUtils;
import com.ralletor.util.lang.TimeUtilities;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class lrelease extends AbstractLingualTool
{
	public final static String	VERSION							= "1.1.3";

	private final static String	OUTPUT_PROPERTIES				= "properties";
	private final static String	OUTPUT_CLASS					= "class";
	private final static String	OUTPUT_HEADER					= "header";

	public static boolean		nounfinished					= false;
	public static String		encoding						= "UTF-8";

	private String				output;

	public lrelease(String args[])
	{
		parseArguments(args);
	}

	@Override
	public void run() throws Exception
	{
		if (commandLineArguments.containsKey("-help"))
			showHelp();
		else if (commandLineArguments.containsKey("-version"))
			showVersion();
		else
			process();
	}

	@Override
	protected void showHelp()
	{
		System.out.println("Usage: java com.ralletor.afw.multilingual.qt.lrelease [options] ts-file(s)\n");

		System.out.println("Arguments:");
		System.out.println("\tts-file(s)\tOne or more .ts files to release.");
		System.out.println("\t\t\tThis list should be separated with a space: file1 file2 ...");

		System.out.println("Options:");
		System.out.println("\t-help");
		System.out.println("\t\tDisplay this information");
		System.out.println("\t-basepath=path");
		System.out.println("\t\tIndicates the basepath where the ts file(s) should be found and where");
		System.out.println("\t\tthe resource bundle file should be released.");
		System.out.println("\t-nounfinished");
		System.out.println("\t\tDo not include unfinished translations");
		System.out.println("\t-output=type");
		System.out.println("\t\tTells which file to create. Possible values are:");
		System.out.println("\t\t* properties : generate a properties file (default)");
		System.out.println("\t\t* class      : generate a Java class (java source file)");
		System.out.println("\t\t* header     : generates a C header. Uses -H to know which header file to use");
		System.out.println("\t-H=headerfile");
		System.out
			.println("\t\tThe header file to write the text to (only needed if -output=header).");
		System.out.println("\t\tWill merge the existing header file with the new resources.");
		System.out.println("\t-encoding=[UTF-8,US-ASCII]");
		System.out.println("\t\tThe encoding of the written file");
		System.out.println("\t-silent");
		System.out.println("\t\tDon't explain what is being done");
		System.out.println("\t-version");
		System.out.println("\t\tDisplay the version of lrelease");

		System.out.println("\n\n");
	}

	@Override
	protected void showVersion()
	{
		System.out.println("lrelease version " + VERSION);

		System.out
			.println("\nlrelease is an implementation of Qt's lrelease tool, written in Java");
		System.out.println("and can be used to release resource bundles for Java projects and");
		System.out.println("embedded software projects.\n");
	}

	@Override
	protected void process() throws Exception
	{
		basepath = commandLineArguments.get("-basepath");
		if (basepath == null)
			basepath = FileUtils.getCurrentDirectory();

		//
		// Ts filename(s)
		//
		List<String> tsFilepaths = new ArrayList<String>();
		for (String k : commandLineArguments.keySet())
		{
			if (!k.startsWith("-"))
				tsFilepaths.add(k);
		}
		// Must have at least one filename
		if (tsFilepaths.size() == 0)
			throw new Exception(
				"Missing ts-file in arguments.\nUse '-help' argument for information about the syntax.");

		//
		// Exclude unfinished translations?
		//
		nounfinished = commandLineArguments.containsKey("-nounfinished");

		//
		// Silent?
		//
		silent = commandLineArguments.containsKey("-silent");

		//
		// Encoding?
		//
		if (commandLineArguments.containsKey("-encoding"))
			encoding = commandLineArguments.get("-encoding");

		//
		// Output type?
		//
		output = commandLineArguments.get("-output");
		if (output == null)
			output = OUTPUT_PROPERTIES;
		else if (!output.equals(OUTPUT_PROPERTIES) && !output.equals(OUTPUT_CLASS)
			&& !output.equals(OUTPUT_HEADER))
			throw new Exception(
				"Incorrect output value.\nUse '-help' argument for information about the syntax.");

		//
		// Welcome message
		//
		println("lrelease -- produces language resource files (for Java and C) based on ts-file(s).\n\n");
		println("Basepath = " + basepath);

		//
		// Start processing
		//
		if (output.equals(OUTPUT_HEADER))
		{	// generate C header file
			try
			{
				generateCHeaderFile(tsFilepaths);
			}
			catch (Exception e)
			{
				System.err.println("release failed: " + e.getMessage());
				e.printStackTrace();
			}
		}
		else
		{	// loop ts-filenames
			// generate Resourcebundles
			for (String path : tsFilepaths)
			{
				File f = new File(basepath, path);
				if (!f.exists())
				{
					System.err.println("release of '" + path
						+ "' failed: file not found in basepath.");
					continue;
				}
				try
				{
					releaseSingleTSFile(f);
				}
				catch (Exception e)
				{
					System.err.println("release of '" + path + "' failed: " + e.getMessage());
					e.printStackTrace();
				}
			}
		}
	}

	private String releaseSingleTSFile(File file) throws Exception
	{
		String tsFilename = file.getName();
		int extPos = tsFilename.indexOf(".ts");
		if (extPos > 0)
			tsFilename = tsFilename.substring(0, extPos);

		TsFile tsFile = new TsFile(file.getAbsolutePath());
		try
		{
			tsFile.load();
		}
		catch (Exception e)
		{
			System.err.println("Cannot load file: " + file.getAbsolutePath());
			System.err.println(" Error: " + e.getMessage());
			throw e;
		}

		println("Processing TS file '" + tsFilename + "' ... ");

		String rbFile = null;
		if (output.equals(OUTPUT_PROPERTIES))
			rbFile = generateResourceBundleFile(tsFile, tsFilename);
		else if (output.equals(OUTPUT_CLASS))
			rbFile = generateResourceBundleClass(tsFile, tsFilename);

		println("TS file '" + tsFilename + "' released as '" + rbFile + "'");
		return rbFile;
	}

	private String generateResourceBundleFile(TsFile tsFile, String classname) throws Exception
	{
		String resBundleFilename = classname + ".properties";
		File resBundleFile = new File(basepath, resBundleFilename);
		if (resBundleFile.exists())
			resBundleFile.delete();

		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(resBundleFile), encoding));
		generateHeader(writer, classname, resBundleFilename);

		// Move through all contextes
		for (TsContext context : tsFile.getContexts())
		{
			if (context.getMessages().size() == 0)
				continue;

			writer.write("\n# Context: " + context.name + "\n");

			// Move through all messages
			for (TsMessage msg : context.getMessages())
			{
				if (nounfinished && !msg.isTranslated())
					continue;

				String resName = "";
				if (context.name != null && context.name.length() > 0)
					resName = context.name + "(" + msg.formatSourceName() + ")";
				else
					resName = msg.formatSourceName();

				writer.write(resName);
				writer.write("=");
				writer.write(escapeJavaString(msg.translation_text));
				writer.write("\n");
			}
		}

		writer.close();

		// Finished
		return resBundleFile.getAbsolutePath();
	}

	private String generateResourceBundleClass(TsFile tsFile, String classname)
		throws Exception
	{
		String resBundleFilename = classname + ".java";
		File resBundleFile = new File(basepath, resBundleFilename);
		if (resBundleFile.exists())
			resBundleFile.delete();

		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(resBundleFile), encoding));
		generateHeader(writer, classname, resBundleFilename);

		writer.write("import java.util.*;\n\n");
		writer.write("public class " + classname + " extends ListResourceBundle\n");
		writer.write("{\n");
		writer.write("\tpublic String[][] resources = \n");
		writer.write("\t{\n");

		// Move through all contextes
		for (TsContext context : tsFile.getContexts())
		{
			if (context.getMessages().size() == 0)
				continue;

			writer.write("\n");
			writer.write("\t\t//\n");
			writer.write("\t\t// Context: " + context.name + "\n");
			writer.write("\t\t//\n");

			// Move through all messages
			for (TsMessage msg : context.getMessages())
			{
				if (nounfinished && !msg.isTranslated())
					continue;

				String resName = msg.formatSourceName();
				if (context.name != null && context.name.length() > 0)
					resName = context.name + "(" + resName + ")";

				writer.write("\t\t{\t\"" + escapeJavaString(resName) + "\", \t");
				writer.write("\"" + escapeJavaString(msg.translation_text) + "\"\t},\n");
			}
		}

		writer.write("\t};\n");

		writer.write("\n\tprotected Object[][] getContents()\n");
		writer.write("\t{\n");
		writer.write("\t\treturn resources;\n");
		writer.write("\t}\n");

		writer.write("}\n");

		writer.close();

		return resBundleFile.getAbsolutePath();
	}

	private String generateCHeaderFile(List<String> tsFilepaths) throws Exception
	{
		List<TsFile> tsFiles = new ArrayList<TsFile>();
		for (String path : tsFilepaths)
		{
			File f = new File(basepath, path);
			if (!f.exists())
				throw new Exception("Cannot find ts file " + path + ".");

			String tsFilename = f.getAbsolutePath();
			int extPos = tsFilename.indexOf(".ts");
			if (extPos > 0)
				tsFilename = tsFilename.substring(0, extPos);

			TsFile tsFile = new TsFile(f.getAbsolutePath());
			try
			{
				tsFile.load();
				tsFiles.add(tsFile);
			}
			catch (Exception e)
			{
				System.err.println("Cannot load file: " + f.getAbsolutePath());
				throw e;
			}
		}

		// Get the header filename
		String headerFilename = commandLineArguments.get("-H");
		if (headerFilename == null)
			throw new Exception("No header file supplied ('-H' argument missing).");
		if (!headerFilename.startsWith(File.separator) && !new File(headerFilename).isAbsolute())
			headerFilename = basepath + File.separator + headerFilename;

		MLHeaderFileGenerator generator = new MLHeaderFileGenerator(tsFiles, headerFilename);

		// Done, the file has been released
		return generator.generate(headerFilename);
	}

	private static String escapeJavaString(String s)
	{
		if (s == null)
			return s;
		return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n")
			.replace("\r", "\\r");
	}

	private void generateHeader(BufferedWriter writer, String tsFilename,
		String targetFilename) throws Exception
	{
		// A properties file takes '#' for comments, a Java class '//'
		String cm = output.equals(OUTPUT_PROPERTIES) ? "#" : "//";
		writer.write(cm + " ------------------------------------------------- \n");
		writer.write(cm + "\t" + targetFilename + "\n");
		writer.write(cm + " ------------------------------------------------- \n");
		writer.write(cm + "\n");
		writer.write(cm + "\tResource bundle based on translation file " + tsFilename + ".\n");
		writer.write(cm + "\n");
		writer.write(cm + "\tGenerated by lrelease on ");
		writer.write(TimeUtilities.getTimestampFormatted(true, new Date()));
		writer.write(".\n");
		writer.write(cm + "\n");
		writer.write(cm + "\t\t\t*** DO NOT EDIT ***\n");
		writer.write(cm + "\n");
		writer.write(cm + "\t(C) Acme Corp, 2006-2007\n");
		writer.write(cm + "\n");
		writer.write(cm + " ------------------------------------------------- \n");
	}

	/**
	 * @param args the command line arguments
	 */
	public static void main(String[] args)
	{
		try
		{
			lrelease app = new lrelease(args);
			app.run();
		}
		catch (Exception e)
		{
			System.err.println(e.getMessage());
		}
	}

}
