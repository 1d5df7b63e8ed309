/*
 * Shows a modal prompt with one text field and OK and Cancel buttons, centred on the main window.
 * The constructor translates the title and prompt, builds the layout, fills in the starting value
 * with all of it selected, then packs the dialog. Because the dialog is modal, the caller shows it
 * and then reads getEntryValue: the typed text after OK, or null after Cancel or Escape.
 */
package com.ralletor.afw.ui;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.MultiLingualManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * A simple prompt dialog
 * ---------------------------------
 */
public class GPPromptDialog extends DefaultKeyTrappingDialog {
	private static final long serialVersionUID = -6294442516724076202L;

	private MultiLingualButton okButton = new MultiLingualButton("afw.ok.text");
	private JButton cancelButton = new MultiLingualButton("afw.cancel.text");
	private JTextField entry = new JTextField();
	private String prompt;
	private String entryValue;
	private int colCnt;
	
	public GPPromptDialog(String title, String prompt) {
		// With no starting value, the field starts empty and is 20 columns wide.
		this(title, prompt, "");
	}
	
	public GPPromptDialog(String title, String prompt, String initValue) {
		this(title, prompt, initValue, 20);
	}
	
	public GPPromptDialog(String title, String prompt, String initValue, int colCnt) {
		super(Framework.getParentFrame(), MultiLingualManager.translate(title), true);
		
		
		this.prompt = MultiLingualManager.translate(prompt);
		this.colCnt = colCnt;
		
		initUI();
		
		// A null starting value leaves the field empty; setEntryValue would otherwise call
		// length() on it.
		if (initValue != null) {
			setEntryValue(initValue, true);
		}
		
		pack();
		Framework.getMainWindow().center(this);
	}
	
	private void initUI() {
		getContentPane().setLayout(new BorderLayout());
		
		Box baseBox = new Box(BoxLayout.Y_AXIS);
		getContentPane().add(baseBox);
		
		baseBox.add(Box.createVerticalStrut(20));
		
		Box b = new Box(BoxLayout.X_AXIS);
		b.add(Box.createHorizontalStrut(10));
		b.add(new MultiLingualLabel(prompt));
		b.add(Box.createHorizontalStrut(10));
		b.add(entry);
		entry.setColumns(colCnt); 
		b.add(Box.createHorizontalStrut(10));
		b.add(Box.createHorizontalGlue());
		baseBox.add(b);
		
		baseBox.add(Box.createVerticalStrut(20));
		baseBox.add(new JSeparator(SwingConstants.HORIZONTAL));
		baseBox.add(Box.createVerticalStrut(20));
		
		JPanel p = new JPanel();
		p.add(okButton);
		p.add(Box.createHorizontalStrut(10));
		p.add(cancelButton);
		baseBox.add(p);

		baseBox.add(Box.createVerticalStrut(20));
		
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ok();
			}
		});
		
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		
		// ENTER clicks OK through DefaultKeyTrappingDialog.onEnterPressed.
		setDefaultButton(okButton);
	}
	
	private void ok() {
		// The text is read before closeDlg disposes the dialog, so an empty field gives "" rather
		// than null.
		entryValue = entry.getText();
		closeDlg();
	}
	
	private void cancel() {
		// null lets callers tell a cancel apart from confirming an empty field.
		entryValue = null;
		closeDlg();
	}

	public void setEntryValue(String v, boolean select) {
		entry.setText(v);
		
		if (select) {
			// Selecting the whole text means typing replaces it; for "abc" the selection runs from
			// 0 to 3.
			entry.setSelectionStart(0);
			entry.setSelectionEnd(v.length());
		}
	}
	
	public String getEntryValue() {
		return entryValue;
	}
	
	/**
	 * Escape always cancels, instead of the inherited choice between the escape button and a plain
	 * close.
	 */
	@Override
	protected void onEscapePressed() {
		cancel();
	}
}
