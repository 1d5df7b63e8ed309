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
                    // Parsed as double so that decimals just beyond a bound are not rounded onto it.
                    // "NaN" fails every comparison and is therefore rejected as not numeric, as is a
                    // decimal where decimals are not allowed.
                    double f = Double.parseDouble(valueToValidate);
                    if (Double.isNaN(f) || !allowDecimals) {
                        throw new MultiLingualException("afw.validatingtextfield.err.not.numeric");
                    }
                    if (minValue != null && f < minValue.doubleValue()) {
                        throw new MultiLingualException("afw.validatingtextfield.err.below.minumum", minValue
                            .toString());
                    }
                    if (maxValue != null && f > maxValue.doubleValue()) {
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
