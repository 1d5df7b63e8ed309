package com.ralletor.util.ui.explorer;

import java.util.EventListener;

/**
 * Interface for an object wishing to be notified of an element having been activated.
 */
public interface ExplorerActivationListener extends EventListener {

    /**
     * Called to notify that an element has been activated.
     * @param explorer the {@link Explorer} in which the element has been activated
     * @param element the activated element
     */
    void explorerElementActivated(Explorer explorer, Object element);

}
