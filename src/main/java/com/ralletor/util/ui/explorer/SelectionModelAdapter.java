package com.ralletor.util.ui.explorer;

import java.util.List;

import javax.swing.event.EventListenerList;

/**
 * Holds a selection of objects (e.g. the selection of an explorer, a clip
 * board or a viewing context) and notifies its
 * {@link SelectionModelAdapterListener}s when that selection is updated.
 */
public abstract class SelectionModelAdapter {

    private EventListenerList listenerList = new EventListenerList();

    /**
     * Returns the current selection.
     * @return the selected objects, never <code>null</code>
     */
    public abstract List<Object> getSelection();

    /**
     * Adds a listener to be notified of selection updates.
     * @param listener the listener to add
     */
    public void addListener(SelectionModelAdapterListener listener) {
        listenerList.add(SelectionModelAdapterListener.class, listener);
    }

    /**
     * Notifies all listeners that the selection has been updated.
     */
    protected void fireSelectionUpdated() {
        for (SelectionModelAdapterListener listener : listenerList.getListeners(SelectionModelAdapterListener.class)) {
            listener.selectionUpdated();
        }
    }

}
