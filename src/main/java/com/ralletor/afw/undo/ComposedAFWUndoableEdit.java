/*
 * Groups several AFWUndoableEdit objects into one undo step. Redo replays them in insertion order
 * and undo walks them backward, each child going through its own guarded undo or redo. add ignores
 * an edit that is already present by equals.
 */
package com.ralletor.afw.undo;

import java.util.ArrayList;
import java.util.List;

public class ComposedAFWUndoableEdit extends AFWUndoableEdit {
    private List <AFWUndoableEdit> subUndoableEdits;
    
    public ComposedAFWUndoableEdit(String presentationName) {
        super(presentationName);
        subUndoableEdits = new ArrayList<AFWUndoableEdit>();
    }
    
    public void add(AFWUndoableEdit undoableEdit) {
        if (!subUndoableEdits.contains(undoableEdit))
            subUndoableEdits.add(undoableEdit);
    }
    
    public void remove(AFWUndoableEdit undoableEdit) {
        subUndoableEdits.remove(undoableEdit);
    }
    
    public AFWUndoableEdit[] getUndoableEdits() {
        AFWUndoableEdit[] arr = new AFWUndoableEdit[subUndoableEdits.size()];
        return subUndoableEdits.toArray(arr);
    }

    protected void performRedo() throws Exception {       
        // Iterates over a snapshot array, so a child that adds or removes siblings during redo
        // does not disturb the loop.
        AFWUndoableEdit[] all = getUndoableEdits();
        
        for (int i = 0; i < all.length; i++) 
            if (all[i].canRedo())
            	all[i].redo();
    }
    
    /**
     * Sub-edits are undone in the reverse of the order they were added. Any that cannot undo is skipped.
     */
    protected void performUndo() throws Exception {
        AFWUndoableEdit[] all = getUndoableEdits();

        for (int i = all.length - 1; i >= 0; i--) 
            if (all[i].canUndo())
                all[i].undo();
    }
}
