/*
 * Lays out a white panel with a 5-pixel margin: a bold title on top and, 5 pixels below, a
 * read-only subtitle that wraps at word boundaries.
 */
package com.ralletor.baseapp.properties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Header of a properties page: a bold title above a wrapped subtitle.
 */
public class PropertiesTabPaneHeader extends JPanel {

	private static final long serialVersionUID = 1L;

	private JLabel title = new JLabel();
	private JTextArea subtitle = new JTextArea();

	public PropertiesTabPaneHeader(String title, String subtitle) {
		super(new BorderLayout(0, 5));
		setBackground(Color.WHITE);
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		this.title.setFont(this.title.getFont().deriveFont(Font.BOLD));
		this.subtitle.setEditable(false);
		// Not opaque, so the panel's white background shows through the text area.
		this.subtitle.setOpaque(false);
		// Not focusable, so keyboard focus skips the read-only subtitle.
		this.subtitle.setFocusable(false);
		this.subtitle.setLineWrap(true);
		this.subtitle.setWrapStyleWord(true);
		add(this.title, BorderLayout.NORTH);
		add(this.subtitle, BorderLayout.CENTER);
		// The texts are set last, through the same setters that callers use to change them later.
		setTitle(title);
		setSubtitle(subtitle);
	}

	public void setTitle(String title) {
		this.title.setText(title);
	}

	public void setSubtitle(String subtitle) {
		this.subtitle.setText(subtitle);
	}
}
