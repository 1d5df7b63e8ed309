package com.ralletor.util.ui;

/**
 * Interface for classes that want to listen to changes
 * a user makes to a ValidatingTextField.
 */

public interface TextChangeListener {
  
  /**
   * Called with the field that changed and the text the user entered.
   */
  public void onTextChanged(ValidatingTextField textField, final String newText);
}//TextChangeListener
