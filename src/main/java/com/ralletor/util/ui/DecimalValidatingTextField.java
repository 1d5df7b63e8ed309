/*
 * A text field for decimal numbers with optional inclusive minimum and maximum bounds.
 * validateValue rejects non-numeric or out-of-range text with a message meant for the user.
 * getValue reads the text leniently and returns 0.0 when it cannot be parsed.
 */
package com.ralletor.util.ui;

/**
 * Implementation of ValidatingTextField  with methods to set/retrieve float values
 */
public class DecimalValidatingTextField extends ValidatingTextField
{
    protected Number minValue;
    protected Number maxValue;

    public DecimalValidatingTextField()
    {
        super();
        setMaxLength(15);
        setText("0.0");
    }

    public DecimalValidatingTextField(Number minValue, Number maxValue, Number initValue)
    {
        // this() sets the 15-character limit and the "0.0" text before the bounds and the initial
        // value are applied.
        this();
        setMaxValue(maxValue);
        setMinValue(minValue);
        
        // The value goes through floatValue, so a Double is narrowed to float precision before it
        // is shown; null gives "0.0".
        setText( initValue == null ? "0.0" : initValue.floatValue() + "");
    }

    public void setValue(float value)
    {
        setText(value + "" );
    }

    public float getValue()
    {
        // Stays 0.0 when the text is null or cannot be parsed, because the catch below swallows
        // the parse exception.
        float val = 0.0f;

        try
        {
            String txt = getText();
            if (txt != null)
            {
                val = Float.parseFloat( txt );
            }
        }
        catch (Exception ex){}
        return val;
    }
    
    public Number getMinValue()
    {
        return minValue;
    }

    public void setMinValue(Number minValue)
    {
        this.minValue = minValue;
    }

    public Number getMaxValue()
    {
        return maxValue;
    }

    public void setMaxValue(Number maxValue)
    {
        this.maxValue = maxValue;
    }

    protected void validateValue(String val) throws Exception
    {
        try
        {
            // A null value passes without checks, since parseDouble would throw a
            // NullPointerException rather than a NumberFormatException.
            if (val != null)
            {
                double d = Double.parseDouble(val);
                // parseDouble accepts the literal text "NaN", so it is rejected explicitly here.
                if (Double.isNaN(d))
                {
                    throw new Exception("Value must be numeric (decimal).");
                }
                // Bounds are inclusive: with a minimum of 0, "0" passes but "-0.5" fails; a null
                // bound leaves that side unlimited.
                if (minValue != null && d < minValue.doubleValue())
                {
                    throw new Exception("Minumum value is " +  minValue);
                }
                else if (maxValue != null && d > maxValue.doubleValue())
                {
                    throw new Exception("Maximum value is " +  maxValue);
                }
            }
        }
        catch (NumberFormatException ex)
        {
            // Parse failures are rethrown with the same message as NaN, so callers get one kind of
            // error for all non-numeric input.
            throw new Exception("Value must be numeric (decimal).");
        }
    }
}
