package com.ralletor.toolset.plugin;

/**
 * Describes the 'runtime' element; subclasses supply the library path, and cleanUp has nothing to
 * release by default.
 */
public abstract class RuntimeLibrary implements PluginDescriptionElement {

  /** root tag of a runtime library description */
  public static final String TAG_RUNTIME = "runtime";
  
  //
  // abstract methods
  //
  /**
   * Retrieve the full filepath of the library.
   */
  public abstract String getLibraryPath();
  
  //
  // PluginDescriptionElement implementation
  //
  /**
   * @see com.ralletor.toolset.plugin.PluginDescriptionElement#getTagname()
   */
  public String getTagname() {
    return TAG_RUNTIME;
  }
  
  /**
   * @see com.ralletor.toolset.plugin.PluginDescriptionElement#cleanUp()
   */
  public void cleanUp() {
    // nothing to do
  }
  
}
