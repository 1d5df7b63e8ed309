/*
 * Base class for undoable edits whose actual work lives in performUndo and performRedo, which
 * subclasses supply. undo and redo check the state, call the hook, and only then let
 * AbstractUndoableEdit flip its done flag, so a hook that fails leaves the edit in its previous
 * state. The displayed name is translated each time it is read, and copies made by clone refuse
 * both operations.
 */
package com.ralletor.afw.undo;

import com.ralletor.afw.multilingual.MultiLingualManager;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public abstract class AFWUndoableEdit extends AbstractUndoableEdit implements Cloneable{
    private String presentationName;
    /**
     * Set only on copies made by clone; when true, undo and redo always throw.
     */
    protected boolean isCloned;
    
    public AFWUndoableEdit(String presentationName) {
        super();
        this.presentationName = presentationName;
    }
    
    /**
     * Returns a description of this UndoableEdit in the currently
     * installed language, specified by the MultiLingualManager.
     * @return Description of this UndoableEdit in the installed language.
     * @see MultiLingualManager
     */
    public String getPresentationName() {
        // Translated on every call, so a language change shows up without rebuilding the edits;
        // UndoManager builds its undo and redo labels from this name.
        return MultiLingualManager.translate(presentationName);
    }

    public void redo() throws CannotRedoException {
        if (!canRedo() || isCloned)
            throw new CannotRedoException();

        try {
            performRedo();
            super.redo();
        } catch (Exception ex) {
            throw new CannotRedoException();
        }
    }
    
    protected abstract void performRedo() throws Exception;
    
    public void undo() throws CannotUndoException {
        if (!canUndo() || isCloned)
            throw new CannotUndoException();

        try {
            performUndo();
            super.undo();
        } catch (Exception ex) {
            throw new CannotUndoException();
        }
    }
    
    protected abstract void performUndo() throws Exception;
    
    public String toString() {
        StringBuffer sb = new StringBuffer();
        
        sb.append(getClass().getName());
        sb.append(" presentationName='");
        sb.append(presentationName);
        sb.append("', canUndo=");
        sb.append(canUndo());
        sb.append(", canRedo=");
        sb.append(canRedo());
        
        return sb.toString();
    }
    
    public Object clone() {
    	AFWUndoableEdit clone = null;
    	
		try {
			// Shallow copy: the clone shares presentationName and starts with the source's current
			// done state.
			clone = (AFWUndoableEdit)super.clone();
			clone.isCloned = true;
		} catch (CloneNotSupportedException e) {
		}

    	return clone;
    }
}
