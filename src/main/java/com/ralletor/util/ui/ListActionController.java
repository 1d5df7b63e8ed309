package com.ralletor.util.ui;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * 
 * Triggers the component's ENTER action on a double click.
 * 
 */
public class ListActionController extends MouseAdapter {

	/**
	 * Create a new instance...
	 */
	public ListActionController() {}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		// Only a double click acts. The source must be a JComponent. Components with no ENTER
		// action ignore it.
		if (e.getClickCount() == 2) {
			JComponent component = (JComponent) e.getSource();
			Action action = component.getActionMap().get(UIUtils.ENTER);
			if (action != null) {
				// The action receives the clicked component as source and an empty command.
				ActionEvent event = new ActionEvent(component,
						ActionEvent.ACTION_PERFORMED, "");
				action.actionPerformed(event);
			}
		}
	}

}
