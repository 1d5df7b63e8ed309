package com.ralletor.util.ui.explorer;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * An abstract base class for {@link AbstractAction}s for use in an
 * explorer-type GUI context. You must implement two methods, one to
 * handle an action and one to check if the action is supported in the
 * current GUI context.
 */
public abstract class ExplorerAction extends AbstractAction implements SelectionModelAdapterListener {

    private SelectionModelAdapter selectionModelAdapter;
    private WriteableSelectionModelAdapter clipBoardModel;
    private SelectionModelAdapter viewingContextModel;

    /**
     * Creates a new {@link ExplorerAction}.
     * @param icon the icon of the action
     * @param desc the description of the action
     * @param mnemonic the mnemonic to use to trigger this action
     * @param selectionModelAdapter the {@link SelectionModelAdapter}
     * whose selection to watch
     * @param clipBoardModel the {@link WriteableSelectionModelAdapter}
     * to use as a clip board
     * @param viewingContextModel a {@link SelectionModelAdapter} that
     * contains the viewing context
     */
    public ExplorerAction(ImageIcon icon, String desc, Integer mnemonic,
            SelectionModelAdapter selectionModelAdapter,
            WriteableSelectionModelAdapter clipBoardModel,
            SelectionModelAdapter viewingContextModel) {
        // Passing a null name leaves the action without a NAME value, so only the icon and the
        // tooltip from SHORT_DESCRIPTION identify it.
        super(null, icon);
        
        putValue(SHORT_DESCRIPTION, desc);
        putValue(MNEMONIC_KEY, mnemonic);

        this.selectionModelAdapter = selectionModelAdapter;
        // Registering on all three models re-evaluates the enabled state whenever the selection,
        // clip board or viewing context changes. A null adapter throws NullPointerException here.
        this.selectionModelAdapter.addListener(this);

        this.clipBoardModel = clipBoardModel;
        this.clipBoardModel.addListener(this);
        
        this.viewingContextModel = viewingContextModel;
        this.viewingContextModel.addListener(this);

        // This runs only after all three models are assigned, because it reads each of them. The
        // abstract supports method is called here before any subclass constructor body has run, so
        // overrides must not rely on subclass fields set there.
        updateSupport();
    }

    /**
     * Tests whether this {@link ExplorerAction} is supported in the
     * current GUI context.
     * @param selection the current selection of objects
     * @param clipBoard the objects current on the clip board
     * @param viewingContext the object representing the current viewing
     * context
     * @return <code>true</code> if the action is supported, otherwise
     * <code>false</code>
     */
    public abstract boolean supports(List<Object> selection, List<Object> clipBoard, Object viewingContext);

    /**
     * Handles an {@link ExplorerAction}.
     * @param selection the current selection of objects
     * @param clipBoard the objects current on the clip board
     * @param viewingContext the object representing the current viewing
     * context
     * @return a list of objects to replace the contents of the clip-board
     */
    public abstract List<Object> handle(List<Object> selection, List<Object> clipBoard, Object viewingContext);

    /**
     * Method called when the action is performed.
     * @param ev details of the action
     */
    public void actionPerformed(ActionEvent ev) {
        // Only the first element of the viewing context selection is used; an empty selection
        // passes null.
        List<Object> viewingContext = viewingContextModel.getSelection();
        // Whatever handle returns replaces the whole clip board, so a handler that should leave it
        // alone must return the clipBoard it was given.
        clipBoardModel.setSelection(
                handle(
                    selectionModelAdapter.getSelection(),
                    clipBoardModel.getSelection(),
                    0 < viewingContext.size() ? viewingContext.get(0) : null));
    }

    /**
     * Method called when the selection is updated.
     */
    public void selectionUpdated() {
        updateSupport();
    }

    /**
     * This derives its arguments exactly as actionPerformed does, so supports sees the same values
     * that handle will later receive.
     */
    private void updateSupport() {
        List<Object> viewingContext = viewingContextModel.getSelection();
        updateSupport(
                selectionModelAdapter.getSelection(),
                clipBoardModel.getSelection(),
                0 < viewingContext.size() ? viewingContext.get(0) : null);
    }

    private void updateSupport(List<Object> selection, List<Object> clipBoard, Object viewingContext) {
        setEnabled(supports(selection, clipBoard, viewingContext));
    }

}
