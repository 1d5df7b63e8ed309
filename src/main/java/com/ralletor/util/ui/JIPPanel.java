/*
 * Edits an IPv4 address as four numeric text fields placed side by side with absolute bounds.
 * setIP splits a dotted string into the fields, and getIP joins them back, returning null until
 * all four hold text. A shared key listener moves focus forward on a dot or a third digit, and
 * back on a backspace in an empty field. A shared focus listener selects a field's text on entry
 * and, whenever a field loses focus, compares the address with the last one sent to the change
 * listener. cleanUp detaches both listeners and cleans up each field.
 */
package com.ralletor.util.ui;

import com.ralletor.util.ui.cleanable.CleanablePanel;

import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class JIPPanel extends JPanel implements CleanablePanel {
	public static final int[] DEFAULT_LIMITS = new int[] { 255, 255, 255, 255 };

	private static final long serialVersionUID = 8414133571970469584L;

	private NumericValidatingTextField ip1 = new NumericValidatingTextField();
	private NumericValidatingTextField ip2 = new NumericValidatingTextField();
	private NumericValidatingTextField ip3 = new NumericValidatingTextField();
	private NumericValidatingTextField ip4 = new NumericValidatingTextField();
	private SymFocus aSymFocus;
	private SymKey aSymKey;
	/**
	 * Last size passed to adjustSize; setGap lays the fields out again at this size, and the
	 * constructor sets it before any setGap call can happen.
	 */
	private Dimension currentSize;

	private int gap = 0;

	private int limits[] = DEFAULT_LIMITS;
	private JIPChangeListener changeListener;
	/**
	 * Last address sent to the change listener, or null before the first report or after a null
	 * was reported.
	 */
	private String oldData;

	public JIPPanel() {
		super();
		
		initUI();
	}

	public void setJIPChangeListener(JIPChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	public void setAlignment(int alignment) {
		if (alignment != SwingConstants.LEFT && alignment != SwingConstants.CENTER && alignment != SwingConstants.RIGHT) {
			throw new IllegalArgumentException("The alignment value '" + alignment + "' is not supported.");
		}
	
		ip1.setHorizontalAlignment(alignment);
		ip2.setHorizontalAlignment(alignment);
		ip3.setHorizontalAlignment(alignment);
		ip4.setHorizontalAlignment(alignment);
	}
	

	private void initUI() {
		ip1.setMinValue(0);
		ip1.setMaxValue(255);
		ip2.setMinValue(0);
		ip2.setMaxValue(255);
		ip3.setMinValue(0);
		ip3.setMaxValue(255);
		ip4.setMinValue(0);
		ip4.setMaxValue(255);

		setLayout(null);
		
		adjustSize(getDefaultDimension());
		
		
		
		add(ip1);
		add(ip2);
		add(ip3);
		add(ip4);
		
		clear();
		aSymFocus = new SymFocus();
		ip1.addFocusListener(aSymFocus);
		ip2.addFocusListener(aSymFocus);
		ip3.addFocusListener(aSymFocus);
		ip4.addFocusListener(aSymFocus);

		aSymKey = new SymKey();
		ip1.addKeyListener(aSymKey);
		ip2.addKeyListener(aSymKey);
		ip3.addKeyListener(aSymKey);
		ip4.addKeyListener(aSymKey);
	}

	protected Dimension getDefaultDimension() {
		return new Dimension(132, 24);
	}

	/**
	 * Accepted only when the three gaps are narrower than the current width, so at the default
	 * width of 132 the largest gap is 43; other values are ignored without error.
	 */
	public void setGap(int i) {			
			if (currentSize.width > 3 * i) {
				gap = i;
				this.adjustSize(currentSize);
			}
	}

	public int getGap() {
		return gap;
	}

	/**
	 * Sets both the size and the preferred size, then reserves three gaps and splits the rest into
	 * four equal fields; integer division leaves any remainder blank at the right. Example: 132 by
	 * 24 with gap 4 gives fields 30 wide at x 0, 34, 68 and 102.
	 */
	public void adjustSize(Dimension d) {
		this.setSize(d.width, d.height);
		this.setPreferredSize(new Dimension(d.width, d.height));

		int gapSize = gap * 3;
		int compWidth = (d.width - gapSize) / 4;
		int compHeight = d.height;

		int pos = 0;
		ip1.setBounds(pos, 0, compWidth, compHeight);
		pos += compWidth + gap;
		ip2.setBounds(pos, 0, compWidth, compHeight);
		pos += compWidth + gap;
		ip3.setBounds(pos, 0, compWidth, compHeight);
		pos += compWidth + gap;
		ip4.setBounds(pos, 0, compWidth, compHeight);

		currentSize = new Dimension(d);
		invalidate();
	}

	/**
	 * Needs at least four values; extra entries are ignored and the array is kept by reference.
	 * Each field gets its maximum and is checked in turn; an exception from any field stops the
	 * remaining updates and is discarded, and the panel is repainted either way.
	 */
	public void setLimits(int[] theLimits) {
		if (theLimits.length < 4) {
			throw new IllegalArgumentException("Limits array must contain 4 bytes");
		}

		limits = theLimits;

		try {
			ip1.setMaxValue(limits[0]);
			ip1.checkValueValid();
			ip2.setMaxValue(limits[1]);
			ip2.checkValueValid();
			ip3.setMaxValue(limits[2]);
			ip3.checkValueValid();
			ip4.setMaxValue(limits[3]);
			ip4.checkValueValid();

		} catch (Exception ex) {
		}
		this.repaint();

	}

	public boolean setIP(String newIP) {
		boolean isOK = true;

		// Check if correct IPString.
		StringTokenizer st = new StringTokenizer(newIP, ".");
		if (st.countTokens() != 4) {
			isOK = false;
			clear();
			return isOK;
		}

		String comps[] = new String[4];

		// Parse IPString.
		for (int i = 0; i < 4; i++) {
			try {
				comps[i] = st.nextToken();
				int test = Integer.parseInt(comps[i]);
				if (test < 0 || test > 255) {
					clear();
					isOK = false;
					break;
				}
			} catch (Exception ex) {
				isOK = false;
				clear();
				break;
			}
		}

		if (isOK) {
			ip1.setText(comps[0]);
			ip2.setText(comps[1]);
			ip3.setText(comps[2]);
			ip4.setText(comps[3]);
		}

		// End checking and parsing process. Return flag for correctness.
		return isOK;
	}

	/**
	 * Returns the field texts joined by dots exactly as typed, or null while any field is empty.
	 */
	public String getIP() {
		// Join all digits to formatted IP string.
		if (ip1.getText().length() != 0 && ip2.getText().length() != 0 && ip3.getText().length() != 0 && ip4.getText().length() != 0) {
			return ip1.getText() + "." + ip2.getText() + "." + ip3.getText() + "." + ip4.getText();
		} else
			return null;
	}

	public InetAddress getIPAsInetAddress() throws UnknownHostException {
		String a = getIP();
		if (a != null)
			return InetAddress.getByName(a);
		else
			return null;
	}

	public void clear() {
		ip1.setText("");
		ip2.setText("");
		ip3.setText("");
		ip4.setText("");
	}

	/**
	 * Selecting all on entry makes the next typed digit replace the field's content instead of
	 * adding to it.
	 */
	void m_ip1_focusGained(FocusEvent event) {
		ip1.selectAll();
	}

	void m_ip2_focusGained(FocusEvent event) {
		ip2.selectAll();
	}

	void m_ip3_focusGained(FocusEvent event) {
		ip3.selectAll();
	}

	void m_ip4_focusGained(FocusEvent event) {
		ip4.selectAll();
	}

	void m_ip1_keyTyped(KeyEvent event) {
		processKey(ip1, event);
	}

	void m_ip2_keyTyped(KeyEvent event) {
		processKey(ip2, event);
	}

	void m_ip3_keyTyped(KeyEvent event) {
		processKey(ip3, event);
	}

	void m_ip4_keyTyped(KeyEvent event) {
		processKey(ip4, event);
	}

	/**
	 * Called from the shared key listener for key-typed events. A dot is always consumed, so it
	 * never enters a field, and it moves focus on only when the field has text. A digit typed into
	 * a field already holding two characters moves focus to the next field without consuming the
	 * digit. Example: typing 1, 9, 2 in ip1 moves focus to ip2 on the 2. Backspace in an empty
	 * field is consumed and moves focus back, with the caret at the end of the text.
	 */
	public void processKey(JTextField tf, KeyEvent event) {
		// Get ASCII code of pressed key.
		int asc = event.getKeyChar();

		if (asc == 46) // DOT character.
		{
			// Dot key is handled only if the TextField contains a text.
			// In other case, this dot is ignored.
			if (tf.getText().length() > 0) {
				if (tf.equals(ip1))
					ip2.requestFocus();
				else if (tf.equals(ip2))
					ip3.requestFocus();
				else if (tf.equals(ip3))
					ip4.requestFocus();
			}

			event.consume();
		} else if (asc > 47 && asc < 58) {
			// 0..9

			if (tf.getText().length() == 2) {
				// We have to hop text cursor when three digits both typed.
				if (tf.equals(ip1))
					ip2.requestFocus();
				else if (tf.equals(ip2))
					ip3.requestFocus();
				else if (tf.equals(ip3))
					ip4.requestFocus();
			}
		} else if (asc == 8) // BACKSPACE
		{
			// If we press BACKSPACE and length of text is zero, we want to
			// finish adding backward.
			if (tf.getText().length() == 0) {
				// Discard event.
				event.consume();

				if (tf.equals(ip4)) { // Request focus on previous fild when
										// we are on IP4.
					ip3.requestFocus();
					ip3.setCaretPosition(ip3.getText().length());
				}

				if (tf.equals(ip3)) { // Request focus on previous fild when
										// we are on IP3.
					ip2.requestFocus();
					ip2.setCaretPosition(ip2.getText().length());
				}

				if (tf.equals(ip2)) { // Request focus on previous fild when
										// we are on IP2.
					ip1.requestFocus();
					ip1.setCaretPosition(ip1.getText().length());
				}
			}
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		ip1.setEnabled(enabled);
		ip2.setEnabled(enabled);
		ip3.setEnabled(enabled);
		ip4.setEnabled(enabled);
		
		super.setEnabled(enabled);
	}

	public void setEditable(boolean editable) {
		ip1.setEnabled(editable);
		ip2.setEnabled(editable);
		ip3.setEnabled(editable);
		ip4.setEnabled(editable);

		repaint();
	}

	/**
	 * After this, focus and key events from the fields no longer reach processKey or
	 * checkValueChanged.
	 */
	public void cleanUp() {
		ip1.removeFocusListener(aSymFocus);
		ip2.removeFocusListener(aSymFocus);
		ip3.removeFocusListener(aSymFocus);
		ip4.removeFocusListener(aSymFocus);

		ip1.removeKeyListener(aSymKey);
		ip2.removeKeyListener(aSymKey);
		ip3.removeKeyListener(aSymKey);
		ip4.removeKeyListener(aSymKey);

		ip1.cleanUp();
		ip2.cleanUp();
		ip3.cleanUp();
		ip4.cleanUp();
	}

	/**
	 * focusLost fires for each field, so moving between the panel's own fields also triggers a
	 * change check.
	 */
	class SymFocus extends FocusAdapter {
		@Override
		public void focusGained(FocusEvent event) {
			Object object = event.getSource();
			if (object == ip1)
				m_ip1_focusGained(event);
			else if (object == ip2)
				m_ip2_focusGained(event);
			else if (object == ip3)
				m_ip3_focusGained(event);
			else if (object == ip4)
				m_ip4_focusGained(event);
		}

		@Override
		public void focusLost(FocusEvent e) {
			checkValueChanged();
		}
	}

	/**
	 * Runs on every focus loss. It reports the first complete address, and any difference from the
	 * last complete one. A cleared field reports null once, and a complete address typed after
	 * that is reported again.
	 */
	private void checkValueChanged() {
		if (changeListener != null) {
			if (oldData != null && !oldData.equals(getIP())) {
				changeListener.dataChanged(getIP());
				oldData = getIP();
			}

			// If the block above has just reported a new address, oldData already matches it, so
			// one focus loss sends at most one notification.
			if (getIP() != null) {
				if (oldData == null) {
					changeListener.dataChanged(getIP());
				}

				oldData = getIP();
			}
		}
	}

	class SymKey extends KeyAdapter {
		@Override
		public void keyTyped(KeyEvent event) {
			Object object = event.getSource();
			if (object == ip1)
				m_ip1_keyTyped(event);
			else if (object == ip2)
				m_ip2_keyTyped(event);
			else if (object == ip4)
				m_ip4_keyTyped(event);
			else if (object == ip3)
				m_ip3_keyTyped(event);
		}
	}
}
