package com.ralletor.afw.ui;

import com.ralletor.afw.multilingual.MultiLingualException;
import com.ralletor.util.ui.ValidatingTextField;

/**
 * Dumb extension to the <code>ValidatingTextField</code> that supports 
 * multilingual data in exception message. 
 * 
 * 
 */
public class MultiLingualValidatingTextField extends ValidatingTextField
{

	public MultiLingualValidatingTextField()
	{
		super();
	}
	
	public MultiLingualValidatingTextField(int maxLen, String initValue)
	{
		super(maxLen, initValue);
	}

	protected void validateValue(String val) throws Exception
	{
		boolean valid = true;
		// A maxLength of -1 means no limit. Null passes, and so does a value exactly maxLength
		// long. The limit is passed as the message parameter.
		if(val != null 
			&& val.length() > this.maxLength 
			&& maxLength != -1)
		{
			throw new MultiLingualException("afw.validatingtextfield.err.data.too.long", ""+maxLength); //throw exception to reject it
		}
    }
}
