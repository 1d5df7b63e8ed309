/*
 * Builds a panel that shows an animated progress icon beside a read-only bold message, all pinned
 * to the top of the panel. The constructors call initUI first and then setText, which only writes
 * into the text area that initUI creates.
 */
package com.ralletor.util.ui;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class BusyPanel extends JPanel
{
	private static final long serialVersionUID = -7002743593053933797L;
	/**
	 * Static, so the image is loaded once and every BusyPanel shares the same Icon instance.
	 */
	private static final Icon progressIcon = ImageLoader.getImageIcon("/images/progress/progress_anim.gif");

	private JTextArea msgArea;
	protected JLabel lblIcon;

	/**
	 * Creates a new BusyPanel
	 */
	public BusyPanel()
	{
		this(null);
	}


	/**
	 * Creates a new BusyPanel
	 *
	 * @param text Initial status message
	 */
	public BusyPanel(String text)
	{
		// This must run before setText, because msgArea is null until initUI creates it; a null
		// text simply leaves the message empty.
		initUI();
		if (text != null)
			setText(text);
	}


	protected void initUI()
	{
		setLayout(new BorderLayout());

		JPanel p = new JPanel(new BorderLayout());

		Box b = Box.createHorizontalBox();
		b.add(Box.createHorizontalStrut(10));

		b.add(lblIcon = new JLabel(progressIcon));

		b.add(Box.createHorizontalStrut(10));
		p.add(b, BorderLayout.WEST);

		Box msgBox = Box.createVerticalBox();
		msgBox.add(Box.createVerticalStrut(10));
		msgArea = new JTextArea();
		// A throwaway label supplies the default label colours and font name, so the text area
		// looks like a plain label rather than an input box.
		JLabel tmpLabel = new JLabel();
		msgArea.setBackground(tmpLabel.getBackground());
		msgArea.setForeground(tmpLabel.getForeground());
		msgArea.setEditable(false);
		Font f = new Font(tmpLabel.getFont().getFontName(), Font.BOLD, 14);
		msgArea.setFont(f);
		msgArea.setWrapStyleWord(true);
		msgBox.add(msgArea);

		msgBox.add(Box.createVerticalStrut(5));
		msgBox.add(Box.createVerticalGlue());

		b = Box.createHorizontalBox();
		b.add(Box.createHorizontalStrut(10));
		b.add(msgBox);
		b.add(Box.createHorizontalStrut(20));

		p.add(b, BorderLayout.CENTER);


		// NORTH keeps the icon and message at their preferred height at the top instead of
		// stretching them to fill the panel.
		add(p, BorderLayout.NORTH);
	}


	/**
	 * Updates the status message
	 *
	 * @param res Status message
	 */
	public void setText(String res)
	{
		msgArea.setText(res);
	}
}
