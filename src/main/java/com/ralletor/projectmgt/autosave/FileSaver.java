package com.ralletor.projectmgt.autosave;

/**
 *
 * The interface class for anyone wanting to use AutoSaveTimer class<br> Implemented by the
 * owner of the file that is to be auto-saved.
 *
 * 
 */
public interface FileSaver {

    /**
     * true to autosave
     *
     * @return true or false
     */
    boolean wantAutoSave();

    /**
     * True if current file has unsaved changes
     *
     * @return true if current file has unsaved changes
     */
    boolean hasUnsavedChanges();

    /**
     * Saves the file
     */
    void saveFile(String fileName);

}
