/*
 * Builds modal message dialogs that show a look-and-feel icon beside read-only text, with one OK
 * button. OK and Escape both close the dialog. The factories choose the owner, preferring a given
 * dialog over the framework's frame, and return the dialog without showing it. The exception is
 * showErrorDialog, which builds its text from an exception chain and shows the dialog at once.
 */
package com.ralletor.baseapp.util;

import com.ralletor.afw.Framework;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Modal warning, information and error dialogs with an OK button.
 */
public class MessageDialog extends CustomizableButtonDialog {

	private static final long serialVersionUID = 1L;

	private MessageDialog(Frame owner, String title, String msg, String icon) {
		super(owner, title, true);
		init(msg, icon);
	}

	private MessageDialog(Dialog owner, String title, String msg, String icon) {
		super(owner, title, true);
		init(msg, icon);
	}

	/**
	 * Runs once for each dialog, from either constructor. The text area is made uneditable,
	 * transparent and unfocusable, so it reads like a label.
	 */
	private void init(String msg, String icon) {
		JTextArea text = new JTextArea(msg);
		text.setEditable(false);
		text.setOpaque(false);
		text.setFocusable(false);
		text.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		getContentPane().add(new JLabel(UIManager.getIcon(icon)), BorderLayout.WEST);
		getContentPane().add(text, BorderLayout.CENTER);
		setButtons(BUTTON_OK);
		// Escape reports the OK id, and onButtonPressed closes for any id, so Escape and OK act
		// the same.
		setEscapeButtonID(BUTTON_OK);
		pack();
		// Done after pack so the final size is centred. A null owner centres the dialog on the
		// screen.
		setLocationRelativeTo(getOwner());
	}

	@Override
	protected void onButtonPressed(int button) {
		closeDialog();
	}

	/**
	 * The framework's frame, or null while the framework runs no window.
	 */
	private static Frame parentFrame() {
		try {
			return Framework.getParentFrame();
		} catch (RuntimeException e) {
			// A runtime failure of the framework lookup leaves the dialog without an owner frame,
			// rather than leaving no dialog at all.
			return null;
		}
	}

	private static MessageDialog create(Dialog parent, String title, String msg, String icon) {
		// A given dialog owns the new dialog; otherwise the framework frame, or null, owns it.
		return parent != null ? new MessageDialog(parent, title, msg, icon)
				: new MessageDialog(parentFrame(), title, msg, icon);
	}

	public static MessageDialog createWarningDialog(String msg) {
		return createWarningDialog(msg, null);
	}

	public static MessageDialog createWarningDialog(String msg, Dialog parent) {
		return create(parent, "Warning", msg, "OptionPane.warningIcon");
	}

	public static MessageDialog createInfoDialog(String msg) {
		return create(null, "Information", msg, "OptionPane.informationIcon");
	}

	public static void showErrorDialog(String msg, Exception e) {
		showErrorDialog(msg, null, e);
	}

	/**
	 * Shows msg followed by the messages of e and its causes, and waits until it is closed.
	 */
	public static void showErrorDialog(String msg, Dialog parent, Exception e) {
		StringBuilder sb = new StringBuilder(msg);
		// Walks e and each of its causes, skipping null messages and any equal to msg. For msg
		// "Save failed", an exception with that same message whose cause says "Disk full" gives
		// "Save failed", then "Disk full" on the next line.
		for (Throwable t = e; t != null; t = t.getCause()) {
			if (t.getMessage() != null && !t.getMessage().equals(msg)) {
				sb.append("\n").append(t.getMessage());
			}
		}
		// The dialog is modal, so setVisible blocks here until the user closes it.
		create(parent, "Error", sb.toString(), "OptionPane.errorIcon").setVisible(true);
	}
}
