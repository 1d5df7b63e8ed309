package com.ralletor.util.ui.explorer;

import java.util.EventListener;

/**
 * Interface for objects wishing to be notified of a {@link SelectionModelAdapter}
 * updating its selection.
 */
public interface SelectionModelAdapterListener extends EventListener {
    
    /** 
     * Called to notify an object that the selection has been updated.
     */
    void selectionUpdated();

}
