package com.ralletor.afw.action;

import com.ralletor.afw.undo.UndoRedoManager;
import com.ralletor.util.ui.ImageLoader;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

/**
 * Redo action. If there has been no action, it does nothing.
 *
 */
public class RedoAction extends MultiLingualAction {

  public RedoAction() {
    super("",ImageLoader.getImageIcon("/images/redo_edit.gif"));
    // Menu modifier plus Y, e.g. Ctrl+Y or Command+Y.
    setMenuShortcut(KeyEvent.VK_Y);
  }

  /**
   * Does nothing when no undo/redo manager is active.
   */
  public void actionPerformed(ActionEvent e) {
    if (UndoRedoManager.getActiveManager() != null)
      UndoRedoManager.getActiveManager().redo();
  }

}
