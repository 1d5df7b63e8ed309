package com.ralletor.afw.multilingual.qt;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class TsFile {

  /**
   * Shared by all instances and created lazily on the first load or save.
   */
  private static DocumentBuilder docBuilder;

  private List<TsContext> contexts = new ArrayList<TsContext>();
  private String filename;
  private Document document;

  private String outputEncoding = "UTF-8";
  private boolean outputIndent = true;

  public TsFile(String filename) {
    if (filename == null)
      throw new IllegalArgumentException(".ts filename cannot be null.");
    this.filename = filename;
  }

  public String getFilename() {
    return filename;
  }

  /**
   * Returns true if the source .ts file exists (eg: canLoad), returns false otherwise
   * 
   * @return
   */
  public boolean exists() {
    File file = new File(filename);
    return file.exists();
  }

  /**
   * Returns the path of the .ts file (without the filename)
   * 
   * @return
   */
  public String getPath() {
    String path = null;
    if (filename != null) {
      // E.g. "/a/b/c.ts" gives "/a/b/"; a name without a separator gives "".
      int i = filename.lastIndexOf(File.separator);
      path = (i != -1) ? filename.substring(0, i + 1) : "";
    }
    return path;
  }

  public String getOutputEncoding() {
    return outputEncoding;
  }

  public void setOutputEncoding(String outputEncoding) {
    this.outputEncoding = outputEncoding;
  }

  public boolean isOutputIndent() {
    return outputIndent;
  }

  public void setOutputIndent(boolean outputIndent) {
    this.outputIndent = outputIndent;
  }

  /**
   * Loads the content of the .ts xml file. The method does not perform a merge, so any existing
   * messages are lost.
   * 
   * @throws IOException
   * @throws Exception
   */
  public void load() throws IOException, Exception {
    if (filename == null) {
      throw new Exception("No filename set");
    }
    File f = new File(filename);
    if (!f.exists()) {
      throw new IOException("File does not exist.");
    }
    if (f.isDirectory()) {
      throw new IOException("Cannot load a directory.");
    }
    loadFromFile(f);
  }

  /**
   * Internal method that actually load a file and parse it's content. This method does not perform
   * any merge but rather a full load (any existing data will be lost).
   * 
   * @param file
   * @throws IOException
   * @throws Exception
   */
  protected synchronized void loadFromFile(File file) throws IOException, Exception {
    // Same setup as getDocumentBuilder, so external entities are off whichever path creates the
    // builder first.
    synchronized (TsFile.class) {
    if (docBuilder == null) {
      DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
      disableExternalEntities(docBuilderFactory);
      docBuilder = docBuilderFactory.newDocumentBuilder();
    }
    }

    // E.g. "C:\x\y.ts" becomes "file:C:/x/y.ts"; the input source takes a URI, not a plain path.
    String uri = "file:" + file.getAbsolutePath();
    // Windows accepts both \ and /, while unix only accepts /
    if (File.separatorChar == '\\') {
      uri = uri.replace('\\', '/');
    }
    InputSource in = new InputSource(uri);
    if (in.getEncoding() != null)
      System.out.println("Parsing file '" + file.getAbsolutePath() + "', with " + in.getEncoding()
          + " encoding ...");
    else
      System.out.println("Parsing file '" + file.getAbsolutePath() + "' ...");

    synchronized (TsFile.class) {
      document = docBuilder.parse(in);
    }
    // parseDocument clears the contexts first, so loading replaces them rather than merging.
    parseDocument();
  }

  /**
   * Save the contents of this .ts file to it's current filename.
   * 
   * @throws Exception
   * @throws IOException
   */
  public void save() throws Exception, IOException {
    if (this.getFilename() == null) {
      throw new Exception("Cannot save properties file: no filename set");
    }
    save(getFilename());
  }

  /**
   * Save the contents of this .ts file to the specified path.
   * 
   * @param path The filename where the contents must be saved
   * @throws Exception
   * @throws IOException
   */
  public void save(String path) throws Exception, IOException {
    File file = new File(path);
    writeToFile(file);
    if (file.length() == 0) {
      // Delete the file ?
    }
    // Later save() calls write to this absolute path.
    this.filename = file.getAbsolutePath();
  }

  /**
   * Write the content of the document to a file.
   * 
   * @param f
   * @throws IOException
   * @throws Exception
   */
  protected synchronized void writeToFile(File f) throws IOException, Exception {
    Document doc;
    synchronized (TsFile.class) {
      getDocumentBuilder();
      // The output is rebuilt from the context list, so only what the contexts hold is written.
      doc = docBuilder.newDocument();
    }
    createXML(doc);

    Source docSrc = new DOMSource(doc);
    Result oStream = new StreamResult(f);
    Transformer xformer = TransformerFactory.newInstance().newTransformer();
    xformer.setOutputProperty(OutputKeys.ENCODING, outputEncoding);
    if (outputIndent)
      xformer.setOutputProperty(OutputKeys.INDENT, "yes");
    else
      xformer.setOutputProperty(OutputKeys.INDENT, "no");
    xformer.transform(docSrc, oStream);

    // After a write, the held document matches the saved content.
    document = doc;
  }

  public synchronized void close(boolean save) throws Exception {
    if (save) {
      save();
    }
  }

  /**
   * Runs the held document through an identity transform into a new DOM. With parse set, the
   * contexts are rebuilt from it, and context changes made since the last load or save are
   * dropped.
   */
  public void transform(String encoding, boolean parse) throws Exception {
    if (document == null) {
      throw new Exception("No document to transform.");
    }
    Source docSrc = new DOMSource(document);
    DOMResult domResult = new DOMResult();
    Transformer xformer = TransformerFactory.newInstance().newTransformer();
    xformer.setOutputProperty(OutputKeys.ENCODING, encoding);
    xformer.transform(docSrc, domResult);
    document = (Document) (domResult.getNode());

    if (parse) {
      parseDocument();
    }
  }

  private void parseDocument() throws Exception {
    if (document == null) {
      throw new Exception("No document to parse.");
    }
    contexts.clear();

    // Matches context elements at any depth.
    NodeList lst = document.getElementsByTagName(TsContext.TAG);
    for (int i = 0; i < lst.getLength(); i++) {
      Element el = (Element) (lst.item(i));
      TsContext context = new TsContext(el);
      addContext(context);
    }
  }

  private void createXML(Document doc) throws Exception {
    // The root is TS, and contexts are written in list order.
    Element tsEl = doc.createElement("TS");
    for (TsContext context : contexts) {
      tsEl.appendChild(context.toXML(doc));
    }
    doc.appendChild(tsEl);
  }

  public void addContext(TsContext context) {
    contexts.add(context);
  }

  /**
   * Removes a context from the context list.
   * 
   * @param context
   */
  public void removeContext(TsContext context) {
    contexts.remove(context);
  }

  /**
   * Returns a COPY of the list of contexts. Although the list is cloned, the context objects
   * referenced inside this list are the actual contexts in the translation file.
   * 
   * @return
   */
  public List<TsContext> getContexts() {
    return new ArrayList<TsContext>(contexts);
  }

  public TsContext getContextWithName(String name) {
    TsContext context = null;
    // The first context with an equal name wins.
    for (TsContext c : contexts) {
      if (c.name != null && c.name.equals(name)) {
        context = c;
        break;
      }
    }
    return context;
  }

  public TsMessage getMessageofSource(String source) {
    // Searches contexts in list order and returns the first match, whatever the context name.
    for (TsContext c : contexts) {
      TsMessage msg = c.getMessageOfSource(source);
      if (msg != null) {
        return msg;
      }
    }
    return null;
  }

  /**
   * Returns the number of contexts in this file
   * 
   * @return
   */
  public int getContextCount() {
    return contexts.size();
  }

  /**
   * Returns the number of messages defined in the file. This function sums the message counts of
   * all the contexts, so for big file, call this function only when needed.
   * 
   * @return
   */
  public int getMessageCount() {
    int cnt = 0;
    for (TsContext c : contexts) {
      cnt += c.getMessageCount();
    }
    return cnt;
  }

  public static String parseAttribute(Element el, String attrName, boolean mandatory)
      throws Exception {
    // DOM returns an empty string for a missing attribute, so empty and missing are both treated
    // as absent and give null.
    String s = el.getAttribute(attrName);
    if (s != null && s.length() == 0)
      s = null;
    if (s == null && mandatory) {
      throw new Exception("Mandatory attribute '" + attrName + "' not found in node '"
          + el.getTagName() + "'");
    }
    return s;
  }

  private static DocumentBuilder getDocumentBuilder() throws Exception {
    if (docBuilder == null) {
      DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
      disableExternalEntities(docBuilderFactory);
      docBuilder = docBuilderFactory.newDocumentBuilder();
    }
    return docBuilder;
  }

  // Keeps the parser from resolving external entities and DTDs referenced by the .ts file
  private static void disableExternalEntities(DocumentBuilderFactory factory) throws Exception {
    // setFeature throws when the parser lacks a feature, so load and save fail instead of running
    // with these features enabled.
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    factory.setExpandEntityReferences(false);
  }

}
