/*
 * Keeps the border title as a resource key with optional parameters and shows its translation.
 * Each setTitle overload records the key and parameters, then calls onTranslate, which writes the
 * translated text into the inherited title. getTitle translates again on every call.
 */
package com.ralletor.afw.ui;

import com.ralletor.afw.multilingual.MultiLingual;
import com.ralletor.afw.multilingual.MultiLingualManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Extends the <code>javax.swing.border.TitledBorder</code> to support multilingual properties
 *
 * @see MultiLingualManager
 * 
 */
public class MultiLingualTitledBorder extends TitledBorder implements MultiLingual
{
	/**
	 * Untranslated resource key; params stays null when the title takes no parameters.
	 */
	private String titleRes;
	private List<String> params;
	
	/**
	 * @param title
	 */
	public MultiLingualTitledBorder(String title)
	{
		this(null, title);
	}

	
	/**
	 * @param border
	 */
	public MultiLingualTitledBorder(Border border)
	{
		this(border, null);
	}

	
	/**
	 * @param border
	 * @param title
	 */
	public MultiLingualTitledBorder(Border border, String title)
	{
		super(border, title);
		// Goes through the overridden setTitle so the given title is recorded as the key and
		// replaced by its translation.
		setTitle(title);
	}
		
	public void setTitle(String title)
	{
		this.titleRes = title;
		this.params = null;
		onTranslate();
	}
	
	public void setTitle(String title, String param)
	{
		this.titleRes = title;
		this.params = new ArrayList<String>();
		params.add(param);
		onTranslate();
	}
	
	public void setTitle(String title, List<String> params)
	{
		this.titleRes = title;
		// Copies the caller's list, so later changes to that list do not alter this title.
		this.params = new ArrayList<String>(params);
		onTranslate();
	}

	
	public String getTitle()
	{
		return MultiLingualManager.translate(titleRes, this.params);
	}

	/**
	 * @see com.ralletor.afw.multilingual.MultiLingual#onTranslate()
	 */
	public void onTranslate()
	{
		// Must call the superclass setter: the overridden setTitle would store the translated text
		// as the key and call onTranslate again, recursing without end.
		super.setTitle(MultiLingualManager.translate(this.titleRes, this.params));
	}


}
