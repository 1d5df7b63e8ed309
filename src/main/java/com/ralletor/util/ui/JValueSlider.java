/*
 * Pairs the slider kept by BaseValueSlider with a numeric text field and keeps the two in step.
 * Typing in the field moves the slider and fires an adjustment event only when the integer value
 * really changes. Pressing Enter commits the typed value through setValue. Slider moves are copied
 * back into the field later, on the Swing event queue. onTextChanged skips its work while the
 * shared updatingUI flag is set.
 */
package com.ralletor.util.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

/**
 * 
 * A panel for presenting a named entry slider with a numeric is entry field.
 * 
 */
public class JValueSlider extends BaseValueSlider implements TextChangeListener, FocusListener,
		ActionListener {

	private static final long serialVersionUID = -927691963758816384L;

	/**
	 * Built lazily by createEntryComponent and registered there with this object as its focus,
	 * action and text-change listener.
	 */
	protected NumericValidatingTextField field;

	public JValueSlider() {
		this(JSlider.HORIZONTAL, 0, 100, 50);
	}

	public JValueSlider(int orientation, int min, int max, int val) {
		super(orientation, min, max, val);
	}

	/**
	 * Unregisters the three listeners added in createEntryComponent, so the field must already
	 * exist when this runs.
	 */
	public void cleanUp() {
		super.cleanUp();
		field.removeTextChangeListener(this);
		field.removeFocusListener(this);
		field.removeActionListener(this);
	}

	/**
	 * Keeps the field's validation bound equal to the slider's, so isValueValid rejects text above
	 * the new maximum.
	 */
	public void setMaximum(int max) {
		super.setMaximum(max);
		field.setMaxValue(max);
	}

	public void setMinimum(int min) {
		super.setMinimum(min);
		field.setMinValue(min);
	}

	public boolean isValueValid() {
		return field.isValueValid();
	}

	// handles field changed
	public void onTextChanged(ValidatingTextField source, String newValue) {
		// Pushes the typed value into the slider and stores it in currentVal. Text that is not
		// numeric reads as 0 through getValueAsInt.
		if (updatingUI == false) {
			updatingUI = true;
			slider.setValue(field.getValueAsInt());
			// Compared before currentVal is overwritten. Typing "50" when currentVal is already 50
			// moves nothing and fires no adjustment.
			boolean fire = currentVal != field.getValueAsInt();
			currentVal = field.getValueAsInt();
			updatingUI = false;
			if (fire) {
				fireSliderAdjusted();
			}
		}
	}

	public void keyTyped(KeyEvent e) {
		char c = e.getKeyChar();
	}

	public void keyPressed(KeyEvent e) {

	}

	public void keyReleased(KeyEvent e) {

	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == field) {
			// Enter commits the field's current integer as the component value.
			setValue(field.getValueAsInt());
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
	 */
	public void focusGained(FocusEvent e) {
		Object source = e.getSource();
		if (source == field) {
			// Selecting all text on focus lets a new number replace the old one as it is typed.
			field.selectAll();
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
	 */
	public void focusLost(FocusEvent e) {
	}

	/* (non-Javadoc)
	 * @see com.ralletor.util.ui.BaseValueSlider#createEntryComponent()
	 */
	protected JComponent createEntryComponent() {
		// Guarded so repeated calls return the same field instead of creating and registering a
		// second one.
		if (field == null) {
			field = new NumericValidatingTextField(Integer.valueOf(min), Integer.valueOf(max),
					Integer.valueOf(currentVal));
			// The width depends only on max: a max of 5000 gives 6 columns, and a max of 100 gives
			// 3.
			if (max > 1000) {
				field.setColumns(6);
			} else {
				field.setColumns(3);
			}
			field.addFocusListener(this);
			field.addActionListener(this);
			field.addTextChangeListener(this);
		}
		return field;
	}

	/* (non-Javadoc)
	 * @see com.ralletor.util.ui.BaseValueSlider#onSliderAdjusting(int)
	 */
	protected void onSliderAdjusting(int newValue) {
		onValueChanged(newValue);
	}

	/* (non-Javadoc)
	 * @see com.ralletor.util.ui.BaseValueSlider#onValueChanged(int)
	 */
	protected void onValueChanged(int newValue) {
		// The Runnable reads currentVal when the event queue runs it, not newValue at the time of
		// the call.
		updatingUI = true;
		SwingUtilities.invokeLater(new Thread() {
			public void run() {
				field.setValue(currentVal);
				field.updateUI();
			}
		});
		updatingUI = false;
	}

}
