/*
 * Integer entry field that is driven by minus and plus buttons and clamped to [minValue, maxValue]
 * when stepping. Each value change rewrites the text and fires a value-changed notification. While
 * a button stays pressed, each step is 1 until ffTimeout milliseconds have passed since the first
 * step, and ffJump after that. Releasing the button resets the start time.
 */
package com.ralletor.util.ui;

import java.awt.event.MouseEvent;

public class NumericToolsetEntryField extends ToolsetEntryField {

	private int			currentValue	= 0;

	private int			maxValue		= Integer.MAX_VALUE;

	private int			minValue		= Integer.MIN_VALUE;

	/**
	 * Time of the first step in the current button press, or 0 between presses.
	 */
	private long		fireStarted;

	private int			ffTimeout		= 1500;									// number of millis fast forward sets in after startTime occurs

	private int			ffJump			= 10;										// number of units that are jumped on fast forward

	public NumericToolsetEntryField() {
		this(0, Integer.MIN_VALUE, Integer.MAX_VALUE);
	}

	public NumericToolsetEntryField(int value) {
		this(value, Integer.MIN_VALUE, Integer.MAX_VALUE);
	}

	public NumericToolsetEntryField(int value, int min, int max) {
		setMinValue(min);
		setMaxValue(max);
		setValue(value);

		String maxStr = "" + max;
		// Sized from the digit count of max plus 2. A max of 999 gives 5 columns, and the default
		// Integer.MAX_VALUE gives 12.
		setColumns(maxStr.length() + 2);

	}

	public int getValue() {
		return currentValue;
	}

	public void setValue(int v) {
		currentValue = v;
		onValueChanged();
	}

	public int getMinValue() {
		return minValue;
	}

	public void setMinValue(int v) {
		minValue = v;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(int v) {
		maxValue = v;
	}

	public int getFastForwardTimeout() {
		return ffTimeout;
	}

	public void setFastForwardTimeout(int t) {
		ffTimeout = t;
	}

	public int getFastForwardJump() {
		return ffJump;
	}

	public void setFastForwardJump(int t) {
		ffJump = t;
	}

	private void onValueChanged() {
		// The text is rewritten on every change, so textChanged's equality check keeps a parse of
		// that text from setting the value again.
		setText("" + currentValue);
		fireValueChanged();
	}

	protected void textChanged() {
		String text = getText();
		try {
			// Unparseable text is ignored, and currentValue keeps its previous value.
			int val = Integer.parseInt(text);
			if (val != getValue()) {
				setValue(val);
			}
		} catch (NumberFormatException ex) {

		}
	}

	protected void onButtonReleased(boolean minus, MouseEvent e) {
		super.onButtonReleased(minus, e);
		// Resetting to 0 makes the next press start again with steps of 1.
		fireStarted = 0;
	}

	protected void fireMinusChanged() throws Exception {
		// Does nothing once at the minimum. Otherwise the value is clamped after the step: at 5
		// with a minimum of 0 and a jump of 10, it lands on 0, not -5.
		if (currentValue > minValue) {
			int step = getJumpAmount();
			currentValue -= step;
			if (currentValue < minValue) {
				currentValue = minValue;
			}
			onValueChanged();
		}
	}

	protected void firePlusChanged() throws Exception {
		if (currentValue < maxValue) {
			int step = getJumpAmount();
			currentValue += step;
			if (currentValue > maxValue) {
				currentValue = maxValue;
			}
			onValueChanged();
		}
	}

	/**
	 * The first call of a press records the start time and returns 1. Later calls return ffJump
	 * once ffTimeout has passed. With the defaults, clicks after 1.5 s move by 10. A timeout of 0
	 * or less disables the jump.
	 */
	private int getJumpAmount() {
		int step = 1;
		if (fireStarted == 0) {
			fireStarted = System.currentTimeMillis();
		} else {
			if (ffTimeout > 0 && System.currentTimeMillis() > fireStarted + ffTimeout) {
				step = ffJump;
			}
		}
		return step;
	}
}
