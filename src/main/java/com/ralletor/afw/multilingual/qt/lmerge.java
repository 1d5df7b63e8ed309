/*
 * Merges translations from a merge .ts file into the messages of an original .ts file and writes
 * the result to a new file. run picks help, version or process from the parsed options. process
 * checks both files under the base path and reads the filter flags. mergeTSFile then walks each
 * original context, looks up every source in the merge context of the same name, and saves a
 * TsFile named after the original plus "_merged.ts". Every message of a non-empty original context
 * is written with its type cleared. A message takes the merge file's translation only when an
 * enabled filter matches it.
 */
package com.ralletor.afw.multilingual.qt;

import com.ralletor.util.io.FileUtils;

import java.io.File;
import java.util.Iterator;

public class lmerge extends AbstractLingualTool {

  public static final String VERSION = "1.0";

  /**
   * Static, so a value set by -encoding stays for the rest of the JVM; it is passed to the output
   * TsFile as its output encoding.
   */
  public static String encoding = "UTF-8";

  private String output;

  public lmerge(String args[]) {
    parseArguments(args);
  }

  public void run() throws Exception {
    // -help is checked first, so giving both -help and -version shows only the help.
    if (commandLineArguments.containsKey("-help")) {
      showHelp();
    } else if (commandLineArguments.containsKey("-version")) {
      showVersion();
    } else {
      process();
    }
  }

  protected void showHelp() {
    System.out.println("Usage: java com.ralletor.afw.multilingual.qt.lmerge [options]\n");
    System.out.println("Options:");
    System.out.println("\t-basepath");
    System.out.println("\t\tThe directory where the original and merge file are located.");
    System.out.println("\t-help");
    System.out.println("\t\tDisplay this information");
    System.out.println("\t-original | -of");
    System.out.println("\t\tThe original ts file");
    System.out.println("\t-encoding=[UTF-8,US-ASCII]");
    System.out.println("\t\tThe XML encoding to use");
    System.out.println("\t-merge -mf");
    System.out.println("\t\tThe merge file: the file to merge");
    System.out.println("\t-silent");
    System.out.println("\t\tDon't explain what is being done");
    System.out.println("\t-translated -tr");
    System.out.println("\t\tMerge translated resources");
    System.out.println("\t-unfinished -uf");
    System.out.println("\t\tMerge unfinished resources");
    System.out.println("\t-untranslated -ut");
    System.out.println("\t\tMerge untranslated resources (= unfinished & empty)");
    System.out.println("\n\n");
  }

  protected void showVersion() {
    System.out.println("lmerge version " + VERSION);
    System.out.println("\nlmerge is a tool for merging two translation (.ts) files.");
  }

  protected void process() throws Exception {
    basepath = commandLineArguments.get("-basepath");
    if (basepath == null)
      basepath = FileUtils.getCurrentDirectory();

    File bp = new File(basepath);
    if (!bp.exists())
      throw new Exception("Basepath does not exist: " + bp.getAbsolutePath());

    String fn = commandLineArguments.get("-original");
    if (fn == null)
      fn = commandLineArguments.get("-of");
    if (fn == null) {
      throw new Exception("Original file option is missing.");
    }
    // File names are taken relative to the base path, e.g. base "/tmp" and -of "fr.ts" give
    // "/tmp/fr.ts".
    String fof = basepath + File.separator + fn;
    File of = new File(fof);
    if (!of.exists()) {
      throw new Exception("Cannot find original file: " + of.getAbsolutePath());
    }

    fn = commandLineArguments.get("-merge");
    if (fn == null)
      fn = commandLineArguments.get("-mf");
    if (fn == null) {
      throw new Exception("Merge file option is missing.");
    }
    String fmf = basepath + File.separator + fn;
    File mf = new File(fmf);
    if (!mf.exists()) {
      throw new Exception("Cannot find merge file: " + mf.getAbsolutePath());
    }

    // The three filters are independent and may be combined. With none given, no merge translation
    // is taken and mergedMsgCnt stays 0.
    includeUnfinished =
        commandLineArguments.containsKey("-unfinished") || commandLineArguments.containsKey("-uf");
    includeUntranslated =
        commandLineArguments.containsKey("-untranslated")
            || commandLineArguments.containsKey("-ut");
    includeTranslated =
        commandLineArguments.containsKey("-translated") || commandLineArguments.containsKey("-tr");
    silent = commandLineArguments.containsKey("-silent");

    if (commandLineArguments.containsKey("-encoding")) {
      lmerge.encoding = commandLineArguments.get("-encoding");
    }

    println("lmerge -- merges two ts files.\n\n");
    mergeTSFile(of, mf);
  }

  private void mergeTSFile(File original, File merge) throws Exception {
    TsFile originalTS = new TsFile(original.getAbsolutePath());
    try {
      originalTS.load();
    } catch (Exception e) {
      System.err.println("Cannot load file: " + original.getAbsolutePath());
      System.err.println(" Error: " + e.getMessage());
      throw e;
    }

    TsFile mergeTS = new TsFile(merge.getAbsolutePath());
    try {
      mergeTS.load();
    } catch (Exception e) {
      System.err.println("Cannot load file: " + merge.getAbsolutePath());
      System.err.println(" Error: " + e.getMessage());
      throw e;
    }

    // Create file
    String mergeResultFN = original.getName() + "_merged.ts";
    // When output is null, the merged file goes into the base path.
    String outputPath = output;
    if (outputPath == null) {
      outputPath = basepath;
    }
    // For an original named "fr.ts" this gives "fr.ts_merged.ts".
    File mergedFile = new File(outputPath, mergeResultFN);
    // An existing result is removed before writing; the return value of delete is not checked.
    if (mergedFile.exists()) {
      mergedFile.delete();
    }

    println("\n\n");
    println("Original file : '" + originalTS.getFilename() + "' ("
        + originalTS.getMessageCount() + " messages)");
    println("Merge file    : '" + mergeTS.getFilename() + "' (" + mergeTS.getMessageCount()
        + " messages)");
    println("Merge to      : '" + mergedFile.getAbsolutePath() + "'");

    println("Merging file ...");
    int msgTotal;

    TsFile strFile;
    strFile = new TsFile(mergedFile.getAbsolutePath());
    strFile.setOutputEncoding(encoding);
    TsMessage msg;
    int mergedMsgCnt = 0;
    msgTotal = 0;
    // Contexts without messages are skipped, so they never reach the merged file.
    for (TsContext c : originalTS.getContexts()) {
      if (c.getMessages().size() == 0) {
        // Skip empty contexts
        continue;
      }

      TsContext strContext = new TsContext(c.name);
      // Contexts are matched by exact name; with no match, mContext is null and every message
      // takes the original-copy path.
      TsContext mContext = mergeTS.getContextWithName(c.name);
      TsMessage mMsg;

      // msgTotal is incremented in the loop update, so it counts every original message, whether
      // merged or not.
      for (Iterator<TsMessage> i = c.getMessages().iterator(); i.hasNext(); msgTotal++) {
        msg = i.next();
        mMsg = null;
        if (mContext != null) {
          // Takes the first message in the merge context whose source equals the original source.
          mMsg = mContext.getMessageOfSource(msg.source);
        }

        if (mMsg != null) {
          // this message has a translatation
          println(" - Merged " + c.name + ":[" + msg.source + "] as '"
              + mMsg.translation_text + "'");
          // isTranslated is true when the type is null or not "unfinished". A merge message of
          // type "unfinished" with empty text therefore matches both -uf and -ut, but not -tr.
          if ((includeTranslated && mMsg.isTranslated())
              || (includeUnfinished && mMsg.isUnfinished())
              || (includeUntranslated && !mMsg.isTranslated() && mMsg.isTranslationEmpty())) {
            // The merge file's own message object is added without copying, so clearing its type
            // also changes it inside mergeTS.
            mMsg.translation_type = null;
            strContext.addMessage(mMsg);
            mergedMsgCnt++;
          } else {
            // Not selected by the filters: keep the original message instead
            mMsg = new TsMessage(msg);
            mMsg.translation_type = null;
            strContext.addMessage(mMsg);
          }
        } else {
          // The 'untranslated' message must also be added to the merged
          // context, so we'll clone the source one to be able to change
          // it's translation type
          mMsg = new TsMessage(msg);
          mMsg.translation_type = null;
          strContext.addMessage(mMsg);
        }
      }

      if (strContext.getMessageCount() > 0) {
        strFile.addContext(strContext);
      }
    }

    // Saves to the merged file's absolute path given to the TsFile constructor, using the chosen
    // encoding.
    strFile.save();

    println("Merge done: " + mergedMsgCnt + "/" + msgTotal + " messages merged");
    println("Merged file contains " + strFile.getMessageCount() + " messages.");
  }

  public static void printErr(String msg, Exception e) {
    System.err.println(msg);
    if (e != null)
      e.printStackTrace();
  }

  public static void main(String[] args) {
    try {
      lmerge app = new lmerge(args);
      app.run();
    } catch (Exception e) {
      // Only the message is printed, with no stack trace, and main returns normally.
      System.err.println(e.getMessage());
    }
  }
}
