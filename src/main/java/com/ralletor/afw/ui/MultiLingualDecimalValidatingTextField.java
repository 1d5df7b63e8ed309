package com.ralletor.afw.ui;

import com.ralletor.afw.multilingual.MultiLingualException;
import com.ralletor.util.ui.DecimalValidatingTextField;

/**
 * Decimal Validating Text Field that throws MultiLingualExceptions when the supplied string is invalid.
 * 
 *
 */
public class MultiLingualDecimalValidatingTextField extends DecimalValidatingTextField
{
	public MultiLingualDecimalValidatingTextField() {
		super();
	}
	
	public MultiLingualDecimalValidatingTextField(Number minValue, Number maxValue,
			Number initValue)
	{
		super(minValue, maxValue, initValue);
	}
	
	
	/**
     * Checks to see if the value is valid. If it isn't, it throws a MultiLingualException
     * with the reason. The exception messages can be tagged for multi-language.
     * 
     * 
     * @param valueToValidate
     * @throws Exception
     * @see {@link com.ralletor.util.ui.DecimalValidatingTextField#validateValue(java.lang.String)}
     */
	protected void validateValue(String valueToValidate) throws Exception 
	{
		// A null value is accepted as valid.
		if (valueToValidate != null) 
		{
			try 
			{
				// Both bounds are inclusive. With min 0 and max 10, "10" and "1e1" pass, while
				// "10.5" fails above the maximum and "-1" fails below the minimum.
				double d = Double.parseDouble(valueToValidate);
				if (Double.isNaN(d))
					throw new MultiLingualException("afw.validatingtextfield.err.not.decimal");

				if (minValue != null) 
				{
					if (d < minValue.doubleValue())
					{
						// The bound is passed as an argument to the message, so the translated
						// text can show it.
						throw new MultiLingualException("afw.validatingtextfield.err.below.minumum", minValue.toString());
					}
				}
				if (maxValue != null)
				{
					if (d > maxValue.doubleValue())
					{
						throw new MultiLingualException("afw.validatingtextfield.err.above.maximum", maxValue.toString());
					}
				}

			} 
			catch (NumberFormatException e)
			{
				// Text that does not parse as a double is reported under its own resource key,
				// with no argument.
				throw new MultiLingualException("afw.validatingtextfield.err.not.decimal");
			}

		}
	}
	
	
}
