package com.ralletor.baseapp.util;

import com.ralletor.afw.ui.DefaultKeyTrappingDialog;
import com.ralletor.afw.ui.MultiLingualButton;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Dialog with a row of buttons chosen by id. The ids are flags that can be or-ed in setButtons;
 * each press is passed to onButtonPressed, and Escape presses the escape button.
 */
public abstract class CustomizableButtonDialog extends DefaultKeyTrappingDialog {

	private static final long serialVersionUID = 1L;

	public static final int BUTTON_OK = 1;
	public static final int BUTTON_CLOSE = 16;

	private static final int[] BUTTON_IDS = { BUTTON_OK, BUTTON_CLOSE };
	private static final String[] BUTTON_LABELS = { "OK", "Close" };

	private JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	private int escapeButtonID;

	public CustomizableButtonDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}

	public CustomizableButtonDialog(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * Called with the id of the pressed button.
	 */
	protected abstract void onButtonPressed(int button);

	/**
	 * Called for Enter; Escape goes through the escape button id.
	 */
	protected void onKeyPressed(int key) {
	}

	/**
	 * Shows one button for each id flag set in buttons, replacing the earlier ones.
	 */
	public void setButtons(int buttons) {
		buttonPanel.removeAll();
		for (int i = 0; i < BUTTON_IDS.length; i++) {
			if ((buttons & BUTTON_IDS[i]) != 0) {
				final int id = BUTTON_IDS[i];
				JButton b = new MultiLingualButton(BUTTON_LABELS[i]);
				b.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						onButtonPressed(id);
					}
				});
				buttonPanel.add(b);
				if (getDefaultButton() == null) {
					setDefaultButton(b);
				}
			}
		}
	}

	/**
	 * Escape presses the button with this id; 0 makes Escape simply close the dialog.
	 */
	public void setEscapeButtonID(int id) {
		escapeButtonID = id;
	}

	public void closeDialog() {
		closeDlg();
	}

	@Override
	protected void onEscapePressed() {
		if (escapeButtonID != 0) {
			onButtonPressed(escapeButtonID);
		} else {
			closeDlg();
		}
	}

	@Override
	protected void onEnterPressed() {
		onKeyPressed(KeyEvent.VK_ENTER);
		super.onEnterPressed();
	}
}
