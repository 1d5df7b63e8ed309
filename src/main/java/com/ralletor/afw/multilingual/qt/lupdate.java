package com.ralletor.afw.multilingual.qt;

import com.ralletor.util.io.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * A port of Qt's tranlator update utility 'lupdate' to Java.
 * Limitations do apply:<br>Currently the following calls can be resolved to
 * resources:<ul>
 * <li><i>Translator.tr_nc (..)</i></li>
 * <li><i>Translator.getInstanceFor(..).translate(..)</i></li>
 * </ul>
 *
 */
public class lupdate extends AbstractLingualTool {

    public static final String VERSION = "1.3";

    /**
     * This is a prefix match, so Translator.tr_nc and Translator.tr_noop calls are found by the same search
     * and told apart by callCmd below.
     */
    private static final String QTML_TRANSLATE_MARKER = "Translator.tr";

    private static final String STMT_QTML_GETINSTANCE = "Translator.getInstanceFor";

    /**
     * This matches a translate call on any object. Calls whose variable was never bound to a QtML
     * instance are reported as unknown.
     */
    private static final String STMT_QTML_TRANSLATE = ".translate";

    private static final String STMT_NULL_REFERENCE = "null";

    private static final String STMT_CLASS_REFERENCE = ".class";

    private List<TrResource> resources;

    private boolean recursive = false;

    /**
     * Gets initialized with the java args
     */
    public lupdate(String[] args) {
        // Arguments are parsed at construction, so run() only reads commandLineArguments.
        parseArguments(args);
    }

    /**
     * Run the application
     */
    public void run() throws Exception {
        // -help takes priority over -version, and both skip processing, so the -ts argument is not
        // required with them.
        if (commandLineArguments.containsKey("-help")) {
            showHelp();
        } else if (commandLineArguments.containsKey("-version")) {
            showVersion();
        } else {
            process();
        }
    }

    /**
     * Show the help (gets invoked by the runner)
     */
    protected void showHelp() {
        System.out.println("Usage: java "
                + "com.ralletor.afw.multilingual.qt.lupdate "
                + "[options] sourcefile(s) -ts=filename(s)\n");
        System.out.println("Arguments:");
        System.out.println("\tsourcefile(s)\tThe Java source file to use, or the "
                + "base path where the java source files are located.");
        System.out.println("\t-ts=filename(s)\tOne or more names of the .ts files "
                + "to update/create. If there are multiple file(s),");
        System.out.println("\t\t\tthe filenames should be separated by "
                + "a comma (file1,file2,...)");
        System.out.println("Options:");
        System.out.println("\t-help");
        System.out.println("\t\tDisplay this information");
        System.out.println("\t-basepath=path");
        System.out.println("\t\tIndicates the basepath where the ts file should be written to.");
        System.out.println("\t\tThis has no effect on the sourcefile argument.");
        System.out.println("\t-noobsolete");
        System.out.println("\t\tDrop all obsolete strings");
        System.out.println("\t-recursive");
        System.out.println("\t\tScan files recursively");
        System.out.println("\t-silent");
        System.out.println("\t\tDon't explain what is being done");
        System.out.println("\t-version");
        System.out.println("\t\tDisplay the version of lupdate4J");
        System.out.println("\n\n");
    }

    /**
     * Display the version (gets invoked by the runner)
     */
    protected void showVersion() {
        System.out.println("Version " + VERSION);
    }

    /**
     * Process the lupdate command execution
     */
    protected void process() throws Exception {
        basepath = getBasePath();
        List<String> tsFiles = getTSFileNames();
        String srcFileArg = getSourceFileArg();
        recursive = commandLineArguments.containsKey("-recursive");
        // Both flags are read before any output, so -silent already applies to the banner below.
        silent = commandLineArguments.containsKey("-silent");

        println("lupdate -- extract translatable text from Java source "
                + "code into a .ts file.\n\n");

        // Scan the java source code for translatable stuff
        File srcPath = new File(srcFileArg);
        if (!srcPath.exists()) {
            println("Cannot find source file/folder: '" + srcFileArg + "'");
            throw new Exception("Cannot find source file/folder: '"
                    + srcFileArg + "'");
        }

        resources = new ArrayList<TrResource>();
        if (srcPath.isDirectory()) {
            println("Looking for java source files in "
                    + srcPath.getAbsolutePath() + " ...");
            List<File> javaFiles = FileUtils.searchFilesByExtension(srcPath,
                    ".java", recursive);
            // With no sources found, the method returns without creating or changing any .ts file.
            if (javaFiles.size() == 0) {
                println("No java source files found in "
                        + srcPath.getAbsolutePath());
                return;
            }
            println("Scanning " + javaFiles.size() + " java source files ... ");
            for (File javaFile : javaFiles) {
                resources.addAll(scanJavaSourceFile(javaFile));
            }
            println("Scanning " + javaFiles.size()
                    + " java source files ... DONE\n");
        } else
            resources = scanJavaSourceFile(srcPath);

        // Generate the .ts files (i.e. write all translatable resources
        // into .ts files.)
        for (String tsFilename : tsFiles) {
            // A failure on one .ts file is reported and the remaining files are still generated.
            // The total printed afterwards counts all requested files, including failed ones.
            try {
                generateTSFile(tsFilename);
                println("Generated ts file " + tsFilename);
            } catch (Exception e) {
                println("ERROR generating ts file " + tsFilename + ": "
                        + e.getMessage());
            }
        }
        println(tsFiles.size() + " ts files generated.");
    }

    // ===============================================================
    // Internal implementation
    // ===============================================================
    private String getBasePath() throws Exception {
        String basePath = commandLineArguments.get("-basepath");
        // Without -basepath, .ts files are resolved against the current directory, while the
        // source argument is resolved on its own.
        if (basePath == null)
            basePath = FileUtils.getCurrentDirectory();
        return basePath;
    }

    private List<String> getTSFileNames() throws Exception {
        List<String> tsFiles = new ArrayList<String>();
        String tsFilenames = commandLineArguments.get("-ts");
        if (tsFilenames == null || tsFilenames.length() == 0)
            throw new Exception(
                    "Missing argument '-ts'.\nUse '-help' argument for information about the syntax.");

        // StringTokenizer skips empty tokens, so "a,,b" gives [a, b], while "," alone gives no
        // names and fails the check below.
        StringTokenizer st = new StringTokenizer(tsFilenames, ",");
        while (st.hasMoreTokens())
            tsFiles.add(st.nextToken());

        if (tsFiles.size() == 0)
            throw new Exception(
                    "Argument '-ts' seems to be missing values.\nUse '-help' argument for information about the syntax.");

        return tsFiles;
    }

    private String getSourceFileArg() throws Exception {
        String srcFileArg = null;
        // The source argument is the first key without a leading "-" in the key set's iteration
        // order. Any further source arguments are ignored.
        for (String k : commandLineArguments.keySet()) {
            if (!k.startsWith("-")) {
                srcFileArg = k;
                break;
            }
        }
        if (srcFileArg == null)
            throw new Exception(
                    "No sourcefile argument found.\nUse '-help' argument for information about the syntax.");

        return srcFileArg;
    }

    private void generateTSFile(String tsFilename) throws Exception {
        println("Generating ts file '" + tsFilename + " with "
                + resources.size() + " resources ...");

        // See if we have a existing ts file. We will integrate any existing
        // translations into the new file.
        TsFile existingTsFile = null;
        File tsFile = new File(basepath, tsFilename);
        if (tsFile.exists()) {
            // The existing file must be loaded before use, because its contexts are looked up for
            // every resource.
            existingTsFile = new TsFile(tsFile.getAbsolutePath());
            existingTsFile.load();
        }

        // Create a new ts file so we don't override the existing one
        TsFile newTsFile = new TsFile(tsFile.getAbsolutePath());

        // Add all translations from the resources.
        // For existing translations we copy the translation texts.
        for (TrResource resource : resources) {
            // Get context or add new one
            String contextName = resource.genContextName();
            TsContext context = newTsFile.getContextWithName(contextName);
            if (context == null) {
                context = new TsContext(contextName);
                newTsFile.addContext(context);
            }

            // A source string already present in this context is added only once, and its first
            // occurrence wins.
            if (context.getMessageOfSource(resource.resourceString) == null) {
                // Now see if we have an existing message with this source
                TsMessage exMessage = null;
                if (existingTsFile != null) {
                    TsContext exContext = existingTsFile
                            .getContextWithName(contextName);
                    if (exContext != null)
                        exMessage = exContext
                                .getMessageOfSource(resource.resourceString);
                }

                // Only translated messages carry over their translation text. Untranslated
                // messages become fresh entries, and messages no longer found in the scanned
                // sources are not written.
                if (exMessage != null && exMessage.isTranslated()) {
                    TsMessage newMsg = new TsMessage(resource.resourceString);
                    newMsg.setTranslation(exMessage.translation_text);
                    context.addMessage(newMsg);
                } else {
                    TsMessage newMsg = new TsMessage(resource.resourceString);
                    context.addMessage(newMsg);
                }
            }
        }

        // Now write all the stuff ...
        File backupFile = null;
        if (existingTsFile != null) {
            // The existing file is moved aside before the new one is saved at the same path, and
            // is restored if the save fails.
            backupFile = new File(existingTsFile.getFilename() + ".bak");
            if (backupFile.exists())
                FileUtils.remove(backupFile.getAbsolutePath());
            if (!tsFile.renameTo(backupFile))
                throw new Exception("Cannot move existing .ts file aside: "
                        + tsFile.getAbsolutePath());
            println("Replacing existing .ts file ...");
        }
        try {
            newTsFile.save();
        } catch (Exception e) {
            if (backupFile != null) {
                if (tsFile.exists())
                    FileUtils.remove(tsFile.getAbsolutePath());
                backupFile.renameTo(tsFile);
            }
            throw e;
        }
        if (backupFile != null)
            FileUtils.remove(backupFile.getAbsolutePath());
        println(".ts file written to " + newTsFile.getFilename());
    }

    private List<TrResource> scanJavaSourceFile(File fileToScan)
            throws Exception {
        List<TrResource> resources = new ArrayList<TrResource>();

        JavaSourceFile srcFile = null;
        try {
            srcFile = new JavaSourceFile(fileToScan);
            // A file without a class is reported and skipped, so a directory scan goes on with the
            // remaining files.
            if (srcFile.getBaseClassname() == null) {
                // This java sourcefile doesn't seem to have a class ---
                // so skip the rest of the processing
                println("Warning -- skipped java source file without class declaration: "
                        + fileToScan.getAbsolutePath());
                return resources;
            }

            // Get static QtML calls
            if (srcFile.isClass()) {
                // only classes and inner classes are supported

                // First we scan for all calls of QtML.tr(...). From these
                // calls we have all information we need (including context
                // an all).
                resources.addAll(extractStaticCalls(srcFile));

                // For this we need to extract the "tr" instances from the
                // QtML.getInstanceFor(..).translate(...) calls first
                resources.addAll(extractInstanceCalls(srcFile));
            }

            if (!srcFile.isClass()) {
                // Nothing to do here. We can't have any QtML calls inside
                // an interface because we can't instantiate inside an interface.
            }
        } finally {
            // The source file is cleaned up even when scanning throws.
            if (srcFile != null)
                srcFile.cleanup();
        }

        return resources;
    }

    /*
     * Resolves static QtML.(no)tr(..) - calls Example:
     * QtML.tr(DModels.DML_MODEL_NAME, "DMLModel")
     */
    private List<TrResource> extractStaticCalls(JavaSourceFile srcFile)
            throws Exception {
        List<TrResource> resources = new ArrayList<TrResource>();

        // Get all the static calls to QtML.tr(...)
        int pos = srcFile.getClassBlockStart();
        do {
            pos = srcFile.findNextOccurenceOf(QTML_TRANSLATE_MARKER, pos, true);
            if (pos != -1) {
                int callEnd = srcFile.getEndOfCall(pos);
                if (callEnd == -1)
                    throw new Exception(
                            "Cannot find end of QtML call (pos " + pos + ")");
                String callStr = srcFile.extract(pos, callEnd + 1);

                // Extract the parameters of the call
                pos = callStr.indexOf("(");
                String callCmd = callStr.substring(0, pos);
                StringBuffer sb = new StringBuffer();
                int strPos = 0;
                int strEnd;
                // Every quoted literal in the call is concatenated into one key, so QtML.tr(X,
                // "Hello " + "World") yields "Hello World". An opening quote with no closing quote
                // ends the loop and is dropped.
                while (strPos != -1) {
                    strPos = callStr.indexOf("\"", strPos);
                    if (strPos != -1) {
                        strEnd = callStr.indexOf("\"", strPos + 1);
                        if (strEnd != -1)
                            sb.append(callStr.substring(strPos + 1, strEnd));
                        strPos = (strEnd != -1) ? strEnd + 1 : -1;
                    }
                }

                // Now process what we've found
                if (sb.length() > 0) {
                    TrResource tr = null;
                    // tr_noop calls never produce a resource. tr_nc calls produce one with a null
                    // package, while all other matches use the file's package.
                    if (callCmd.indexOf("tr_noop") == -1) {
                        if ((callCmd.indexOf("tr_nc") != -1)) {
                            // A tr_nc without context (not in the ts file)
                            tr = new TrResource(null, srcFile
                                            .getBaseClassname(), sb
                                            .toString());
                        } else {
                            // A full tr (callCmd == tr) or a tr_nc with context
                            tr = new TrResource(srcFile.getPackage(), srcFile
                                            .getBaseClassname(), sb.toString());
                        }
                    }

                    if (tr != null) {
                        resources.add(tr);
                        println("Added " + tr.toString());
                    }

                } else
                    println("Warning -- ignored '"
                            + callStr
                            + "'. Call has no string declaration.");

                // Restores pos to a file offset just past this call, so text inside the arguments
                // is not scanned again. The loop ends when no further marker is found.
                pos = callEnd + 1;
            } else if (srcFile.getBaseClassname().indexOf("DMLPlugin") != -1)
                println("*** No (more) translate statements found.");
        } while (pos != -1);

        return resources;
    }

    /*
     * Resolves QtML.getInstanceFor(..).translate(..) calls Example:
     * QtML.getInstanceFor("MyInstance").translate("My Key")
     */
    private List<TrResource> extractInstanceCalls(JavaSourceFile srcFile)
            throws Exception {
        List<TrResource> resources = new ArrayList<TrResource>();
        Map<String, String> qtmlContexts = new HashMap<String, String>();
        List<String> commands = new ArrayList<String>();

        commands.add(STMT_QTML_GETINSTANCE);
        commands.add(STMT_QTML_TRANSLATE);

        // Process the commands
        int pos = srcFile.getClassBlockStart();
        do {
            pos = srcFile.findNextOccurenceOf(commands, pos);
            if (pos != -1) {
                int begin = srcFile.getBeginOfStatement(pos);
                if (begin == -1)
                    throw new Exception(
                            "Cannot find begin of statment at pos " + pos);
                int callEnd = srcFile.getEndOfCall(pos);
                if (callEnd == -1)
                    throw new Exception(
                            "Cannot find end of QtML call (pos " + pos + ")");
                String callStr = srcFile.extract(begin, callEnd + 1);

                // Extract the call command from the statement
                pos = callStr.indexOf("(");
                String callCmd = callStr.substring(0, pos);

                // Get the method arguments (all between the matching brackets)
                String methodArguments = null;
                // The arguments run from the first "(" to the last ")", so nested calls stay
                // inside methodArguments.
                int stmtEnd = callStr.lastIndexOf(')');
                if (stmtEnd != -1)
                    methodArguments = callStr.substring(pos + 1, stmtEnd);
                else {
                    println("Warning -- No end-of-statement found in ["
                            + callStr + "]!");
                    // Empty arguments mean a translate call with no closing bracket is later
                    // reported as having no valid arguments.
                    methodArguments = "";
                }

                StringBuffer strParam = null;
                StringBuffer varParam = null;
                // Quoted literals take precedence. The argument is kept as variable text only when
                // it contains no quote at all.
                if (methodArguments.indexOf("\"") != -1) {
                    // Extract any String arguments if they have been defined
                    // (as far as we're concerned there should be only one which
                    // actually is our resourcestring or context statement)
                    strParam = new StringBuffer();
                    int strPos = 0;
                    int strEnd;
                    while (strPos != -1) {
                        strPos = methodArguments.indexOf("\"", strPos);
                        if (strPos != -1) {
                            strEnd = methodArguments.indexOf("\"", strPos + 1);
                            if (strEnd != -1)
                                strParam.append(methodArguments.substring(
                                                strPos + 1, strEnd));
                            strPos = (strEnd != -1) ? strEnd + 1 : -1;
                        }
                    }
                } else if (methodArguments.trim().length() > 0) {
                    // a variable parameter (i.e. the first parameter of
                    // QtML.getInstanceFor(foo) is a variable (foo))
                    varParam = new StringBuffer();
                    varParam.append(methodArguments);
                }

                // Now process what we've found
                if (callCmd.indexOf(STMT_QTML_TRANSLATE) != -1) {
                    // Translate calls only count when they take a string literal. A key held in a
                    // variable is reported and skipped.
                    if (methodArguments.length() > 0 && strParam != null) {
                        // Find the variable of the instance for this call
                        int objSep = callCmd.indexOf(".");
                        if (objSep != -1) {
                            String var = callCmd.substring(0, objSep);
                            // The statement text can begin with the separating comma, for example
                            // ",qtml.translate", which would otherwise become part of the variable
                            // name.
                            if (var.startsWith(","))
                                var = var.substring(1, var.length());
                            // The getInstanceFor assignment must come earlier in the file than the
                            // translate call, because the map only holds what has been scanned so
                            // far. A later assignment to the same variable name replaces the
                            // earlier context.
                            if (qtmlContexts.containsKey(var)) {
                                String context = qtmlContexts.get(var);
                                TrResource tr = null;
                                tr = new TrResource(context, strParam
                                                .toString());
                                resources.add(tr);
                                println("Added " + tr.toString());
                            } else
                                println("Error -- unknown QtML instance '"
                                        + var
                                        + "'. No context found for this. Class: "
                                        + srcFile.getBaseClassname());
                        } else
                            println("Error -- cannot find object separator (.) in '"
                                    + callCmd + "'");
                    } else
                        println("Warning -- found translation call without (valid) arguments: '"
                                + callCmd + "'");
                } else if (callCmd.indexOf(STMT_QTML_GETINSTANCE) != -1) {
                    // See if this QtML.getInstanceFor(..) is associated with a
                    // variable
                    String var = srcFile.getVariableName(begin);
                    if (var != null) {
                        if (strParam != null) {
                            qtmlContexts.put(var, strParam.toString());
                            println("Added context '" + strParam.toString()
                                    + "'");
                        } else if (varParam != null) {
                            // Any variable argument containing "null" anywhere maps the instance
                            // to the empty context.
                            if (varParam.indexOf(STMT_NULL_REFERENCE) != -1) {
                                qtmlContexts.put(var, "");
                                println("Added 'null' context (for nc)");
                            } else if (varParam
                                    .indexOf(STMT_CLASS_REFERENCE) != -1) {
                                // Foo.class gives the context "Foo". Other variable arguments
                                // store nothing, so later translate calls on that instance are
                                // reported as unknown.
                                pos = varParam.indexOf(STMT_CLASS_REFERENCE);
                                String className = varParam.substring(0, pos).trim();
                                qtmlContexts.put(var, className);
                            }
                        }
                    } else
                        println("Error -- cannot find variable for statement '"
                                + callStr + "'");

                } else
                    println("Warning -- ignored '" + callStr
                            + "': unknown command '" + callCmd + "'");

                pos = callEnd + 1;
            }
        } while (pos != -1);

        return resources;
    }

    /**
     * The Entry of the application.
     */
    public static void main(String[] args) {
        try {
            lupdate app = new lupdate(args);
            app.run();
            println("\n\nlupdate done.");
        } catch (Exception e) {
            // Errors are printed here and not rethrown, so main returns normally after a failure.
            System.err.println(e.getMessage());
            e.printStackTrace();
        }
    }

}
