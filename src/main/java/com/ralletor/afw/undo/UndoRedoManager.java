/*
 * Keeps one undo history per string key in a static registry and exposes one pair of shared undo
 * and redo actions that mirror whichever manager is active. Edits enter through addToQueue and
 * pass through an UndoableEditSupport, whose listener stores them in the UndoManager and refreshes
 * the actions; undo and redo then step that UndoManager. Class initialization creates and
 * activates the default manager. A released manager becomes inert, because its queue operations
 * first check for its nulled internals.
 */
package com.ralletor.afw.undo;

import com.ralletor.afw.action.MultiLingualAction;
import com.ralletor.afw.action.RedoAction;
import com.ralletor.afw.action.UndoAction;
import com.ralletor.afw.log.Logger;

import java.util.HashMap;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

public class UndoRedoManager {
	/**
	 * A logger instance for the class. 
	 */
	private static final Logger	logger	= Logger.getInstanceFor(UndoRedoManager.class);
	
    private static UndoRedoManager instance = null;    
    /**
     * Registry from key to manager; entries are added by getInstanceFor when create is true and
     * removed only by releaseManager.
     */
    private static HashMap<String, UndoRedoManager>	undoRedoManagers = new HashMap<String, UndoRedoManager>();
    private static UndoRedoManager activeManager = null;
    private static String defaultManagerKey = UndoRedoManager.class.getName();

    private static MultiLingualAction undoAction = new UndoAction();
    private static MultiLingualAction redoAction = new RedoAction();
    
    static {
    	// Static initializers run in textual order, so this block must stay below the map, key and
    	// action fields it uses; once it has run, the default manager exists and is active.
    	activateDefaultManager();
    }
    
    private UndoManager undoManager;
    private UndoableEditSupport undoSupport;

    private String key;
    /**
     * When false, new edits are dropped, undo and redo do nothing, and the shared actions are
     * disabled, while the stored history is kept.
     */
    private boolean enabled;
    
    private UndoRedoManager(String key) {
    	this.key = key;

        undoManager = new UndoManager();

        undoSupport = new UndoableEditSupport();        
        enabled = true;

        undoSupport.addUndoableEditListener(new UndoableEditListener() {
            public void undoableEditHappened(UndoableEditEvent evt) {
                UndoableEdit edit = evt.getEdit();

                // Every posted edit ends up here; UndoManager.addEdit also discards edits that had
                // been undone, so a new edit empties the redo side.
                undoManager.addEdit(edit);
                refreshUndoRedo();
            }
        });
        
        // This updates the shared actions only when this manager is the active one.
        refreshUndoRedo();
    }
    
    /**
     * Adds an event to undo queue.
     * @param event Event which contains undo redo information
     */
    public void addToQueue(AFWUndoableEdit event) {
        if(!checkValid())
        	return;
        
        if (enabled) {
            this.undoSupport.postEdit(event);            
            this.onUndoEventAdded(event, this);
        }
    }

    /**
     * Takes an undo step
     */
    public void undo() {
        if(!checkValid())
        	return;
        
        // Exceptions from the edit, such as CannotUndoException from AFWUndoableEdit, propagate
        // out of this method and skip the refresh below.
        if (enabled && undoManager.canUndo())
            undoManager.undo();

        // Refreshes even when nothing was undone, so the actions also reflect the current enabled
        // flag.
        refreshUndoRedo();
    }

    /**
     * Takes a redo step
     */
    public void redo() {
        if(!checkValid())
        	return;
        
        if (enabled && undoManager.canRedo())
            undoManager.redo();
        
        refreshUndoRedo();
    }

    /**
     * Clears the current queue of undo events
     */
    public void clearQueue() {
        if(!checkValid())
        	return;
        
        undoManager.discardAllEdits();
        refreshUndoRedo();
    }
    
    /**
     * Perform cleanup routines
     */
    public void cleanUp() {
    	// Must run before the fields are nulled, since clearQueue returns early once checkValid
    	// fails.
    	this.clearQueue();
    	
    	this.key = null;
        this.undoManager.die();
        this.undoManager = null;
        this.undoSupport = null;
        // Afterwards the queue methods of this instance return early and getId returns null.
        this.setEnabled(false);
    }
    
    
    
    /**
     * Sets the undo queue size to this size
     * @param size
     */
	public void setMaxQueueSize(int size) {
	    if(!checkValid())
        	return;

        // Lowering the limit below the number of stored edits makes UndoManager discard edits to
        // fit.
        undoManager.setLimit(size);  		
	}

	/**
	 * 
	 * @return Undo queue size
	 */
	public int getMaxQueueSize() {
	    if(!checkValid())
        	return 0;

        return undoManager.getLimit();
	}
	
	public void setEnabled(boolean b) {
		this.enabled = b;
	}
	
	public boolean isEnabled() {
		return this.enabled;
	}

	public String getId() {
		return this.key;
	}
	
	private void refreshUndoRedo() {
        // Only the active manager writes to the shared actions; the others keep their history
        // without showing it until activated.
        if(!checkValid() || this != activeManager)
        	return;
        
        if(undoAction != null) {
	        undoAction.setEnabled(this.enabled && this.undoManager.canUndo());
	        // The same presentation text from UndoManager is passed as both tooltip and resource
	        // string.
	        undoAction.setTooltipString(undoManager.getUndoPresentationName());
	        undoAction.setResourceString(undoManager.getUndoPresentationName());
        }
        
        if(redoAction != null) {
	        redoAction.setEnabled(this.enabled && this.undoManager.canRedo());
	        redoAction.setTooltipString(undoManager.getRedoPresentationName());
	        redoAction.setResourceString(undoManager.getRedoPresentationName());
        }
	}
	
    private boolean checkValid() {
    	return this.undoManager != null && this.undoSupport != null;
    }
    
    public static UndoRedoManager getInstanceFor(String key, boolean create) {
    	UndoRedoManager mgr = undoRedoManagers.get(key);
    	// With create false an unknown key yields null; with create true the same key always
    	// returns the same instance.
    	if(mgr == null && create) {
    		mgr = new UndoRedoManager(key);
    		undoRedoManagers.put(key, mgr);
    	}
    	
    	return mgr;
    }
    
    public static UndoRedoManager getActiveManager() {
    	return activeManager;
    }
    
    public static UndoRedoManager activateManagerFor(String key) {
    	// The new manager's constructor skips its own refresh because it is not yet active, so
    	// checkUndoRedoActions pushes its state to the shared actions here.
    	UndoRedoManager mgr = UndoRedoManager.getInstanceFor(key, true);
    	activeManager = mgr;
    	checkUndoRedoActions();
    	return activeManager;
    }
    
    public static void activateDefaultManager() {
    	UndoRedoManager.activateManagerFor(defaultManagerKey);
    }
    
    public static void releaseManager(String key) {
    	// Unknown keys are ignored.
    	if(undoRedoManagers.containsKey(key)) {
    		UndoRedoManager mgr = undoRedoManagers.get(key);
    		mgr.cleanUp();
	    	undoRedoManagers.remove(key);
    	}
    }
    
    private static void checkUndoRedoActions() {
    	// With no active manager, both shared actions are disabled.
    	if(activeManager == null) {
    		undoAction.setEnabled(false);
    		redoAction.setEnabled(false);
    	}
    	else {
    		activeManager.refreshUndoRedo();
    	}
    }
    
    public static MultiLingualAction getUndoAction() {
    	return undoAction;
    }

    public static MultiLingualAction getRedoAction() {
    	return redoAction;
    }
    
    // Notification hooks for queue events; currently empty
    private static void onUndoEventAdded(AFWUndoableEdit event, UndoRedoManager mgr) {}
    private static void onUndoEventUndone(AFWUndoableEdit event, UndoRedoManager mgr) {}
    private static void onUndoEventRedone(AFWUndoableEdit event, UndoRedoManager mgr) {}
}
