/*
 * Callback invoked with the ToolsetEntryField whose value changed.
 */
package com.ralletor.util.ui;

public interface ToolsetEntryFieldChangeListener {
  
  public void onValueChanged( ToolsetEntryField field) ;

} // ToolsetEntryFieldChangeListener
