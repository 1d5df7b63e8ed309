package com.ralletor.util.ui.explorer;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ListCellRenderer;

/**
 * Interface for producing content for an {@link Explorer}.
 */
public interface ExplorerPageProducer {

    /**
     * Produces the content of a parent element.
     * @param parent the parent to produce
     * @return the produced elements
     */
    Object[] getElements(Object parent);

    /**
     * Returns the renderer for the produced elements.
     * @return the renderer for the elements
     */
    ListCellRenderer getElementsRenderer();

    /**
     * Returns the icon of a parent element.
     * @param parent the parent to fetch the icon of
     * @return the icon of the parent, or <code>null</code> if no icon exists
     */
    Icon getIcon(Object parent);

    /**
     * Returns the name of a parent element.
     * @param parent the parent to fetch the name of
     * @return the name of the parent
     */
    String getName(Object parent);

    /**
     * Returns the optional information component for the parent element.
     * @param parent the parent to fetch the information component of
     * @return the component, or <code>null</code> if no component exists
     */
    Component getInformationComponent(Object parent);

}
