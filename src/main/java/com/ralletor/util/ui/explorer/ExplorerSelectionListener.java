package com.ralletor.util.ui.explorer;

import java.util.EventListener;
import java.util.List;

/**
 * Interface for objects wishing to be notified of selections. 
 */
public interface ExplorerSelectionListener extends EventListener {

    /**
     * Called to notify a listener that the selection has changed.
     * @param explorer the {@link Explorer} that contains the selection
     * @param selection the selected objects
     */
    void explorerSelectionChanged(Explorer explorer, List<Object> selection);

}
