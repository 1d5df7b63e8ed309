package com.ralletor.afw.ui;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.HeadlessException;

import javax.swing.JButton;

/**
 * A Default baseclass for dialogs that implements handling of the keys
 * <ul>
 *  <li/>ENTER (will trigger the default button {@link #setDefaultButton}. If no default button is set, nothing happens)
 *  <li/>ESCAPE (will trigger the escape button {@link #setEscapeButton}. If no escape button is set, the dialog will simply close when pressing Escape)
 *  <li/>F1 (will load the html given by {@link #getHelpPage help page}
 * </ul>
 * ------------------------------------------------------------------------------
 * 
 */
public class DefaultKeyTrappingDialog extends AbstractKeyTrappingDialog {
	/**
	 * Null until setHelpPage is called, so by default F1 does nothing.
	 */
	private String helpPage;
	private JButton escapeButton;

	public DefaultKeyTrappingDialog() throws HeadlessException {
		super();
	}

	public DefaultKeyTrappingDialog(Dialog owner) throws HeadlessException {
		super(owner);
	}

	public DefaultKeyTrappingDialog(Dialog owner, boolean modal) throws HeadlessException {
		super(owner, modal);
	}

	public DefaultKeyTrappingDialog(Frame owner) throws HeadlessException {
		super(owner);
	}

	public DefaultKeyTrappingDialog(Frame owner, boolean modal) throws HeadlessException {
		super(owner, modal);
	}

	public DefaultKeyTrappingDialog(Dialog owner, String title) throws HeadlessException {
		super(owner, title);
	}

	public DefaultKeyTrappingDialog(Dialog owner, String title, boolean modal) throws HeadlessException {
		super(owner, title, modal);
	}

	public DefaultKeyTrappingDialog(Frame owner, String title) throws HeadlessException {
		super(owner, title);
	}

	public DefaultKeyTrappingDialog(Frame owner, String title, boolean modal) throws HeadlessException {
		super(owner, title, modal);
	}

	private void init() {
	}

	/**
	 * Sets the path to the page (html) that is loaded when the <code>F1</code> key is pressed.
	 */
	public void setHelpPage(String url) {
		helpPage = url;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getHelpPage() {
		return helpPage;
	}
	
	/**
	 * Callback for subclasses on pressing the ENTER key.
	 * Default behaviour is to press the default button 
	 * similar to clicking the mouse.
	 */
	@Override
	protected void onEnterPressed() {
		JButton defaultButton = getDefaultButton();
		
		// A missing or disabled default button makes ENTER do nothing. doClick runs the button's
		// action listeners as a mouse click would.
		if (defaultButton != null && defaultButton.isEnabled()) {
			defaultButton.doClick();
		}
	}

	/**
	 * Sets the button that will act as the escape button.
	 * Escape button pressing is handled by invoking {@link javax.swing.AbstractButton#doClick() doClick()} on the button
	 */
	protected void setEscapeButton(JButton bt) {
		// Null restores the default of closing the dialog on ESCAPE.
		escapeButton = bt;
	}
	
	protected JButton getEscapeButton() {
		return escapeButton;
	}
	
	/**
	 * Callback for subclasses on pressing the ESCAPE key.
	 * Default behaviour is to click the enabled escape button,
	 * otherwise to simply close the dialog.
	 */
	@Override
	protected void onEscapePressed() {
		// A disabled escape button does not block ESCAPE: the dialog closes through closeDlg
		// instead.
		if (escapeButton != null && escapeButton.isEnabled()) {
			escapeButton.doClick();
		}
		else {
			closeDlg();
		}
	}

}
