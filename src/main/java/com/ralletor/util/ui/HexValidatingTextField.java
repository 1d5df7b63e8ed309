/*
 * Stores an integer as base-16 text in a numeric validating field. setValue writes the hex digits
 * into the text, and getValue parses them back to an Integer, giving null for blank or unparsable
 * text. validateValue applies the inherited minimum and maximum bounds to the text.
 */
package com.ralletor.util.ui;

/**
 * Hex-field. ONLY allows HEX input.
 * The {@link #getValue()} method returns an {@link Integer}.
 */
public class HexValidatingTextField extends NumericValidatingTextField {
    
    public HexValidatingTextField () {
        super();
        setText("");
    }

    public HexValidatingTextField (Number minValue, Number maxValue, Number initValue) {
        super(minValue, maxValue, initValue);
        if (initValue != null)
            setValue(initValue.intValue());
    }

    /**
     * @param value the value to set in the field.
     */
    public void setValue(int value) {
        // Radix 16 gives lowercase digits with no prefix, and a minus sign for negatives: 255
        // becomes "ff" and -1 becomes "-1".
        String s = Integer.toString(value, 16);
        setText(s);
    }

    /* (non-Javadoc)
     * @see NumericValidatingTextField#getValue()
     */
    public Number getValue() {
        String txt = this.getText();
        if (txt != null && txt.trim().length() > 0) {
            try {
                return Integer.parseInt(txt, 16);
            }
            catch(NumberFormatException e) {
                return null;
            }
        }
        else {
            return null;
        }
    }

    /* (non-Javadoc)
     * @see NumericValidatingTextField#getValueAsInt()
     */
    public int getValueAsInt() {
        Number n = getValue();
        if (n != null) {
            return n.intValue();
        }
        else {
            // Blank or non-hex text also returns 0, so it cannot be told apart from a real zero.
            return 0;
        }
    }

    /* (non-Javadoc)
     * @see NumericValidatingTextField#validateValue(java.lang.String)
     */
    protected void validateValue(String val) throws Exception {
        if (val != null) {
            try {
                // Parsing as long keeps values outside int range, such as "ffffffff" (4294967295),
                // as a bounds error rather than a non-hex error.
                long l = Long.parseLong(val, 16);
                if (minValue != null && l < minValue.longValue()) {
                    throw new Exception("Minimum value is " + minValue.longValue());
                }
                if (maxValue != null && l> maxValue.longValue()) {
                    throw new  Exception("Maximum value is " + maxValue.longValue());
                }
            }
            catch (NumberFormatException e) {
                throw new Exception ("Value must be hexadecimal");
            }
        }
    }

}
