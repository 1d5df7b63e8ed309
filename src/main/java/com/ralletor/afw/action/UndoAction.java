package com.ralletor.afw.action;

import com.ralletor.afw.undo.UndoRedoManager;
import com.ralletor.util.ui.ImageLoader;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

/**
 * Undo action. If there has been no action, it does nothing.
 *
 */
public class UndoAction extends MultiLingualAction {

  public UndoAction() {
    super("",ImageLoader.getImageIcon("/images/undo_edit.gif"));
    // Menu modifier plus Z, e.g. Ctrl+Z or Command+Z.
    setMenuShortcut(KeyEvent.VK_Z);
  }

  /**
   * Does nothing when no undo/redo manager is active.
   */
  public void actionPerformed(ActionEvent e) {
    if (UndoRedoManager.getActiveManager() != null)
      UndoRedoManager.getActiveManager().undo();
  }
}
