package com.ralletor.baseapp.util;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Non-modal popup with a message and a running progress bar, shown while work goes on elsewhere.
 */
public class ProgressPopupDialog extends CustomizableButtonDialog {

	private static final long serialVersionUID = 1L;

	public ProgressPopupDialog(String title, String msg) {
		super((java.awt.Frame) null, title, false);
		JLabel label = new JLabel(msg);
		label.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		getContentPane().add(label, BorderLayout.NORTH);
		getContentPane().add(bar, BorderLayout.CENTER);
		setEscapeEnabled(false);
		pack();
		setLocationRelativeTo(null);
	}

	@Override
	protected void onButtonPressed(int button) {
	}

	/**
	 * Closes on the event thread, after a show that was queued there before.
	 */
	@Override
	public void closeDialog() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				closeDlg();
			}
		});
	}
}
