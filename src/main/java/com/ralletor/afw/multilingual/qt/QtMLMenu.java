package com.ralletor.afw.multilingual.qt;

import com.ralletor.afw.action.AbstractAFWAction;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.afw.ui.MultiLingualMenu;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.SwingConstants;

/**
 * Menu class which takes care automatically about the translation
 *
 */
public class QtMLMenu extends MultiLingualMenu {

	private static final long serialVersionUID = 7089692138331367573L;

	protected QtMLAction mlAction;
	/**
	 * Constructor
	 */
	public QtMLMenu() {
		super();
	}

	/**
	 * Constructor
	 * @param s Identifier used for translation of text.
	 */
	public QtMLMenu(String s) {
		super(s);
	}

	/**
	 * Constructor
	 * @param s Identifier used for translation of text.
	 * @param b
	 */
	public QtMLMenu(String s, boolean b) {
		super(s, b);
	}
	
	/**
	 * Constructor
	 * @param action
	 */
	public QtMLMenu(Action action) {
		super(action);
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.JMenuItem#getText()
	 */
	@Override
	public String getText() {
		// When a resource string is set, it is translated on every call and overrides the stored
		// text.
		if (resourceString != null) {
			return Translator.tr_nc(resourceString, (String[]) null);
		}
		return super.getText();
	}

	
	@Override
	protected JMenuItem createActionComponent(Action a) {
		JMenuItem mi;
		if (a instanceof AbstractAFWAction) {
			// Actions of this framework get a plain JMenuItem bound to the action, with text after
			// the icon and centered vertically. The enabled state is copied once, at creation.
			AbstractAFWAction mlAction = (AbstractAFWAction)a;
			mi = new JMenuItem(mlAction);
			mi.setHorizontalTextPosition(SwingConstants.TRAILING);
		    mi.setVerticalTextPosition(SwingConstants.CENTER);
			
			mi.setEnabled(a.isEnabled());
		} else {
			mi = super.createActionComponent(a);
		}
		return mi;
	}

	@Override
	public void onTranslate() {
		super.setText(getText());
		if (mlAction != null) {
			mlAction.onTranslate();
			// The tooltip is replaced only when the action has one.
			if (mlAction.getTooltipString() != null) {
				setToolTipText(Translator.tr_nc(mlAction.getTooltipString(), (String[]) null));
			}
		}
		// Children are translated after this menu's own text and action.
		translateChilds();
	}
}
