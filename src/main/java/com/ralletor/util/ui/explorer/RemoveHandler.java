package com.ralletor.util.ui.explorer;

import java.util.List;

/**
 * Interface for implementing remove support within the {@link Explorer} GUI.
 */
public interface RemoveHandler {

    /**
     * Removes one or more objects.
     * @param objectsToRemove the objects to remove
     * @return <code>true</code> if the objects were removed successfully
     */
    boolean remove(List<Object> objectsToRemove);

    /**
     * Tests whether remove is supported for the given objects.
     * @param objectsToRemove the objects to remove
     * @return <code>true</code> if the removal operation is fully supported,
     * otherwise <code>false</code> (even if the removal is partly supported)
     */
    boolean supportsRemove(List<Object> objectsToRemove);

}
