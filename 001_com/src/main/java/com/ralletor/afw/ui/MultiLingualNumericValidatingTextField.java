package com.ralletor.afw.ui;

import com.ralletor.afw.multilingual.MultiLingualException;
import com.ralletor.util.ui.NumericValidatingTextField;

/**
 * <p>Ein mit diversen Eingabebegrenzungen und Validation für Zahlen erzeugbares Textfeld</p>
 * <p>localisation support</p>
 */
public class MultiLingualNumericValidatingTextField extends NumericValidatingTextField {

    public MultiLingualNumericValidatingTextField() {
        super();
    }

    public MultiLingualNumericValidatingTextField(Number minValue, Number maxValue, Number initValue) {
        super(minValue, maxValue, initValue);
    }

    /**
     * Validiert den Wert.
     *
     * @param valueToValidate zu validierender Wert
     * @throws Exception wenn der Wert nicht numerisch ist oder außerhalb der Grenzen liegt
     */
    protected void validateValue(String valueToValidate) throws Exception {
        // Null is accepted without any check.
        if (valueToValidate != null) {
            // Whole numbers are compared as long. Anything Long.parseLong rejects, such as
            // decimals, exponents or values outside the long range, falls through to float.
            try {
                // try as integer
                long l = Long.parseLong(valueToValidate);
                if (minValue != null && l < minValue.longValue()) {
                    throw new MultiLingualException("afw.validatingtextfield.err.below.minumum", minValue.toString());
                }
                if (maxValue != null && l > maxValue.longValue()) {
                    throw new MultiLingualException("afw.validatingtextfield.err.above.maximum", maxValue.toString());
                }
            } catch (NumberFormatException e) {
                // try as floating point
                try {
                    // Float keeps only about 7 significant digits. "100.00000001" parses to 100.0f
                    // and passes a maximum of 100. "NaN" fails every comparison and so passes both
                    // bounds.
                    float f = Float.parseFloat(valueToValidate);
                    if (minValue != null && f < minValue.floatValue()) {
                        throw new MultiLingualException("afw.validatingtextfield.err.below.minumum", minValue
                            .toString());
                    }
                    if (maxValue != null && f > maxValue.floatValue()) {
                        throw new MultiLingualException("afw.validatingtextfield.err.above.maximum", maxValue
                            .toString());
                    }
                } catch (NumberFormatException nfe) {
                    // Range exceptions are not NumberFormatException and propagate unchanged. Only
                    // input that neither parse accepts gets the not-numeric key.
                    throw new MultiLingualException("afw.validatingtextfield.err.not.numeric");
                }
            }
        }
    }

}
