package com.ralletor.util.ui.explorer;

import java.util.List;

/**
 * A specialisation of {@link SelectionModelAdapter} that allows the
 * selection to be modified through {@link #setSelection(List)}.
 */
public abstract class WriteableSelectionModelAdapter extends SelectionModelAdapter {

    /**
     * Sets the contents of the adapter's selection.
     * @param selection the content of the selection
     */
    public abstract void setSelection(List<Object> selection);

}
