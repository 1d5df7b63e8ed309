/*
 * Calls cleanUp on the children of a Swing container that implement CleanablePanel, and descends
 * into nested containers only when deep is true. Separate helpers strip every action listener from
 * a button or combo box, or every change listener from a spinner.
 */
package com.ralletor.util.ui.cleanable;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.event.ChangeListener;

/**
 * Utility class to cleanup UIs e.g. before removing them from view.
 *
 */
@SuppressWarnings("unchecked")
public class Cleaner {

	/**
	 * The container passed in is not itself checked for CleanablePanel. Only its direct children
	 * are visited, and with deep also all their descendants.
	 */
	public static void cleanUp(Container c, boolean deep) {
		for (Component component : c.getComponents()) {
			cleanUpComponent(component, deep);
		}
	}

	public static void removeButtonActionListeners(AbstractButton bt) {
		for (ActionListener l : bt.getListeners(ActionListener.class)) {
			bt.removeActionListener(l);
		}
	}

	public static void removeComboActionListeners(JComboBox combo) {
		for (ActionListener l : combo.getListeners(ActionListener.class)) {
			combo.removeActionListener(l);
		}
	}

	public static void removeSpinnerChangeListeners(JSpinner sp) {
		for (ChangeListener l : sp.getChangeListeners()) {
			sp.removeChangeListener(l);
		}
	}
	
	/**
	 * After a CleanablePanel is cleaned it is still descended into when deep is set, so the
	 * panel's own children are cleaned as well.
	 */
	private static void cleanUpComponent(Component comp, boolean deep) {
		if (comp instanceof CleanablePanel) {
			((CleanablePanel) comp).cleanUp();
		} 
		if (deep && comp instanceof Container) {
			Container cont = (Container) comp;
			for (Component c : cont.getComponents()) {
				cleanUpComponent(c, deep);
			}
		}
	}
}
