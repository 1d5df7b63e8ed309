/*
 * A read-only, word-wrapping text area made to look like a label. Every constructor passes through
 * the three-argument one, which applies the label styling and then the text; setText also stores
 * the string as given.
 */
package com.ralletor.afw.ui;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JTextArea;

public class MultiLineLabel
         extends JTextArea
{
	protected static final long serialVersionUID = -423599824523484135L;
	
	protected static final Color DEFAULT_BACKGROUND_COLOR;
	protected static final Color DEFAULT_FOREGROUND_COLOR;
	protected static final Font DEFAULT_FONT;

	protected String text;

	static {
		// Read once at class load from new MultiLingualLabel instances, so every MultiLineLabel
		// shares a label's background, foreground and font.
		DEFAULT_BACKGROUND_COLOR = new MultiLingualLabel().getBackground();
		DEFAULT_FOREGROUND_COLOR = new MultiLingualLabel().getForeground();
		DEFAULT_FONT = new MultiLingualLabel().getFont();
	}

	public MultiLineLabel() {
		this(null, 0, 0);
	}

	public MultiLineLabel(String text) {
		this(text, 0, 0);
	}

	public MultiLineLabel(int rows, int columns) {
		this(null, rows, columns);
	}

	public MultiLineLabel(String text, int rows, int columns) {
		super(rows, columns);
		
		initUI();
		setText(text);
	}

	private void initUI() {
		setEditable(false);
		setFont(DEFAULT_FONT);
		setBackground(DEFAULT_BACKGROUND_COLOR);
		setForeground(DEFAULT_FOREGROUND_COLOR);
		setLineWrap(true);
		setWrapStyleWord(true);
	}
	
	
    @Override
	public void setText(String s) 
	{
    	// Keeps the value exactly as passed, null included, alongside the text-area content.
    	text = s;
    	super.setText(s);
    }

}
