package com.ralletor.util.ui;

/**
 * 
 * This class represents a numeric input ValidatingTextField.
 * 
 */
public class NumericValidatingTextField extends ValidatingTextField {

	private static final long	serialVersionUID	= -1447333296551586742L;

	protected	Number	minValue;
	
	protected	Number	maxValue;

	protected boolean	allowDecimals		= false;

	/**
	 * Construct a new instance of a NumericValidatingTextField.
	 */
	public NumericValidatingTextField() {
		setMaxLength(-1);
		setText("0");
		setSelectOnEnterEnabled(true);
	}

	/**
	 * Construct a new instance of a NumericValidatingTextField.
	 * 
	 * @param minValue minimum allowable int input value.
	 * @param maxValue maximum allowable int input value.
	 * @param initValue the initial value
	 */
	public NumericValidatingTextField(Number minValue, Number maxValue, Number initValue) {
		this();
		setMaxValue(maxValue);
		setMinValue(minValue);
		// The initial value is shown truncated to a long, e.g. 2.7 shows as "2"; null shows "0".
		setText((initValue == null ? "0" : "" + initValue.longValue()));
		setSelectOnEnterEnabled(true);
	}

	/**
	 * Sets the input value to the specified value.
	 * 
	 * @param value
	 *            The int value.
	 */
	public void setValue(int value) {
		setText("" + value);
	}

	/**
	 * Sets the input value to the specified value.
	 * 
	 * @param v
	 *            The number value.
	 */
	public void setValue(Number v) {
		setText(v.toString());
	}

	/**
	 * Returns the input value
	 * 
	 * @return INteger or Float object representing the input value of the field.
	 */
	public Number getValue() {
		String txt = getText();
		if (txt != null) {
			try {
				// Integer is tried first, so whole numbers come back as Integer. Decimal text, or
				// whole numbers beyond int range, fall through to Float. Float also accepts forms
				// such as "1e3" or "NaN". Text that is neither gives null.
				return new Integer(txt);
			} catch (NumberFormatException e) {
			}

			try {
				return new Float(txt);
			} catch (NumberFormatException ex) {
			}
		}
		return null;
	}

	/**
	 * Returns the input value as an int. Or 0 if not set or is not a numeric value. Does not check valid entry.
	 * 
	 */
	public int getValueAsInt() {
		Number n = getValue();
		if (n != null) {
			// Float values are truncated toward zero, e.g. "2.9" gives 2 and "-2.9" gives -2.
			return n.intValue();
		}

		return 0;
	}

	/**
	 * Returns the input value as a float. Or 0 if not set or is not a numeric value. Does not check valid entry.
	 */
	public float getValueAsFloat() {
		Number n = getValue();
		if (n != null) {
			return n.floatValue();
		}

		return 0.0f;
	}

	/**
	 * Get the minValue value.
	 * 
	 * @return the minValue value.
	 */
	public Number getMinValue() {
		return minValue;
	}

	/**
	 * Set the minValue value.
	 * 
	 * @param minValue
	 *            The minValue value.
	 */
	public void setMinValue(Number minValue) {
		this.minValue = minValue;
	}

	/**
	 * Get the maxValue value.
	 * 
	 * @return the maxValue value.
	 */
	public Number getMaxValue() {
		return maxValue;
	}

	/**
	 * Set the maxValue value.
	 * 
	 * @param maxValue
	 *            The maxValue value.
	 */
	public void setMaxValue(Number maxValue) {
		this.maxValue = maxValue;
	}

	/**
	 * Should decimals be allowed?
	 * 
	 * @param b
	 *            boolean to allow decimals.
	 */
	public void setDecimalsAllowed(boolean b) {
		allowDecimals = b;
	}

	/**
	 * Are decimals allowed?
	 * 
	 * @return boolean allowed to enter decimals.
	 */
	public boolean isDecimalsAllowed() {
		return allowDecimals;
	}

	/**
	 * Method validateValue.
	 * 
	 * @param valueToValidate
	 *            The value to validate.
	 * @throws Exception
	 *             if the value to validate is not valid.
	 * 
	 * @see com.ralletor.util.ui.ValidatingTextField#validateValue(java.lang.String)
	 */
	protected void validateValue(String valueToValidate) throws Exception {
		// Null text passes without error.
		if (valueToValidate != null) {
			try {
				// Whole numbers are compared as long for exact bounds checks. Only text that is
				// not a long falls back to float comparison. A null bound is not checked.
				long l = Long.parseLong(valueToValidate);
				if (minValue != null) {
					if (l < minValue.longValue()) {
						throw new Exception("Minimum value is " + minValue.longValue());
					}
				}
				if (maxValue != null) {
					if (l > maxValue.longValue()) {
						throw new Exception("Maximum value is " + maxValue.longValue());
					}
				}
			} catch (NumberFormatException e) {
				try {
					float f = Float.parseFloat(valueToValidate);
					if (!allowDecimals) {
						throw new Exception("Decimals are not allowed");
					}
					if (minValue != null) {
						if (f < minValue.floatValue()) {
							// On the float path the message shows the bound as a float, e.g.
							// "Minimum value is 5.0".
							throw new Exception("Minimum value is " + minValue.floatValue());
						}
					}
					if (maxValue != null) {
						if (f > maxValue.floatValue()) {
							throw new Exception("Maximum value is " + maxValue.floatValue());
						}
					}
				} catch (NumberFormatException nfe) {
					// Any text that parses as neither long nor float is rejected with this
					// message.
					throw new Exception("Value must be numeric");
				}
			}
		}
	}
}
