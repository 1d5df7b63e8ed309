package com.ralletor.util.ui;

import javax.swing.JPanel;

/**
 * Listener class for watching panel selection changes.
 */

public interface PropertyPanelListener {
  /**
   * Called when the active panel on a PropertyPanel was changed.
   * @param oldSelection the previously shown panel.
   * @param newSelection the new selected panel.
   */
  public void onPanelSelectionChanged(final JPanel oldSelection, 
                                      final JPanel newSelection);
} // PropertyPanelListener
