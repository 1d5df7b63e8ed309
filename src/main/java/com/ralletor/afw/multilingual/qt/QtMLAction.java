/*
 * Swing action whose name, tooltip and mnemonic come from Translator lookups of its resource
 * strings; onTranslate refreshes NAME and SHORT_DESCRIPTION, while setMnemonic takes the first
 * character of the chosen text.
 */
package com.ralletor.afw.multilingual.qt;

import com.ralletor.afw.action.MultiLingualAction;
import com.ralletor.afw.multilingual.MultiLingualManager;
import com.ralletor.afw.multilingual.translator.Translator;

import javax.swing.Icon;

/**
 * A MultiLingualAction for Qt Project
 */
public abstract class QtMLAction extends MultiLingualAction {

	private static final long serialVersionUID = -8273285528885910991L;
	
	public QtMLAction() {
		super();
	}
	
	public QtMLAction(String res) {
		super(res);
	}
	
	public QtMLAction(String res, Icon icon) {
		super(res, icon);
	}

	public QtMLAction(QtMLAction action) {
		super(action);
	}
	
	@Override
	public void onTranslate() {
		putValue(NAME, Translator.tr_nc(getResourceString(), (String[]) null));
		
		String tt = getTooltipString();
		// A null or empty tooltip leaves any earlier SHORT_DESCRIPTION unchanged.
		if (tt != null && tt.length() > 0) {
			putValue(SHORT_DESCRIPTION, Translator.tr_nc(tt, (String[]) null));
		}
	}
	
	@Override
	public void setMnemonic(String res) {
		// An untranslated string keeps its text, so the markup around it never gives the mnemonic.
		String key = (res == null) ? null : Translator.getInstanceFor((String) null).resolveResourceName(res);
		// A null res gives a null key, which isTranslatable reports as false, so mnemonic stays
		// null and nothing is set.
		String mnemonic = MultiLingualManager.isTranslatable(key) ? Translator.tr_nc(res, (String[]) null) : res;
		
		if (mnemonic != null && mnemonic.length() > 0) {
			// For a chosen text "Open", the mnemonic becomes 'O'.
			setMnemonic(mnemonic.charAt(0));
		}
	}
}
