/*
 * Describes a plug-in from its descriptor file before it is installed, so that PluginManager can
 * read its ID, name and version while scanning install folders and TPI files. It can also carry
 * the TPI file that the installer and the 'unused' move work from. The plug-in can never run
 * through this description: start checks return false and queries for dependencies, extensions or
 * libraries return null or false. parse() reads only the required root fields and the optional
 * parameters.
 */
package com.ralletor.toolset.plugin;

import com.ralletor.toolset.plugin.install.PluginInstallFile;
import com.ralletor.util.Assert;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implementation for a TPI plugin in temp folder
 */
public class TempPluginDescription extends PluginDescription {

  /**
   * The TPI file
   */
  private PluginInstallFile tpiFile;

  /**
   * @param file
   * @throws Exception
   */
  public TempPluginDescription(File file) throws Exception {
    super(file);
  }

  /**
   * @param tpi
   */
  public void setPluginInstallFile(PluginInstallFile tpi) {
    // checkForNewPlugins sets this right after construction, and getPluginInstallFile() returns
    // null until then.
    this.tpiFile = tpi;
  }

  /**
   * @return the TPI file
   */
  public PluginInstallFile getPluginInstallFile() {
    return this.tpiFile;
  }

  /**
   * @see com.ralletor.toolset.plugin.PluginDescription#checkPluginStartedAndReady(com.ralletor.toolset.plugin.PluginManager)
   */
  public boolean checkPluginStartedAndReady(PluginManager mngr) {
    // Returning false makes PluginManager.startPlugin throw "Could not start plugin." for such a
    // description.
    return false;
  }

  /**
   * @see com.ralletor.toolset.plugin.PluginDescription#createPluginInstance()
   */
  protected AbstractPlugin createPluginInstance() {
    Assert.assertTrue(false, "TempPluginDescription.createPluginInstance() is not supported.");
    return null;
  }

  /**
   * @see com.ralletor.toolset.plugin.PluginDescription#getDependencies()
   */
  public List<Dependency> getDependencies() {
    // These list queries return null, not empty lists, so callers must test for null before
    // iterating.
    return null;
  }

  /**
   * @see com.ralletor.toolset.plugin.PluginDescription#getExtension(java.lang.String)
   */
  public Extension getExtension(String id) {
    return null;
  }

  /**
   * @see com.ralletor.toolset.plugin.PluginDescription#getExtensions()
   */
  public List<Extension> getExtensions() {
    return null;
  }

  /**
   * @see com.ralletor.toolset.plugin.PluginDescription#getExtensionsForHook(java.lang.String)
   */
  public List<Extension> getExtensionsForHook(String hookID) {
    return null;
  }

  /**
   * @see com.ralletor.toolset.plugin.PluginDescription#getRuntimeLibraries()
   */
  public List<RuntimeLibrary> getRuntimeLibraries() {
    return null;
  }

  /**
   * @see com.ralletor.toolset.plugin.PluginDescription#hasExtensionsForHook(java.lang.String)
   */
  public boolean hasExtensionsForHook(String hookID) {
    // Because this is false, PluginManager.getPluginsForHook never includes a temporary
    // description.
    return false;
  }

  /**
   * @see com.ralletor.toolset.plugin.PluginDescription#installRuntimeLibraries()
   */
  protected void installRuntimeLibraries() throws IOException {
    // nothing to install
  }

  /**
   * @see com.ralletor.toolset.plugin.PluginDescription#isPluginStarted()
   */
  public boolean isPluginStarted() {
    // Because this is false, PluginManager.removePlugin skips the shutdown call and only runs
    // cleanUp().
    return false;
  }

  /**
   * @see com.ralletor.toolset.plugin.PluginDescription#parse(org.w3c.dom.Document)
   */
  protected void parse(Document doc) throws Exception {
    // read root element
    Element root = doc.getDocumentElement();
    if (root == null) {
      throw new Exception("root tag not found");
    }

    // read required parameters
    this.parsePluginDescriptionElement(root);

    // read optional parameters
    NodeList l = root.getElementsByTagName("parameters");
    // Only the first "parameters" element is read, and getElementsByTagName matches it at any
    // depth below the root.
    if (l.getLength() > 0) {
      Element params = (Element)l.item(0);
      l = params.getElementsByTagName("parameter");
      if (l.getLength() > 0) {
        for (int i=0; i < l.getLength(); i++) {
          Element el = (Element)l.item(i);
          String name = el.getAttribute("name");
          String value = el.getAttribute("value");
          if (name != null && value != null) {
            this.parameters.setProperty(name, value);
          }
        }
      }
    }    
  }

}
