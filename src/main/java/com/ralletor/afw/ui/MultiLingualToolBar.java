package com.ralletor.afw.ui;

import com.ralletor.afw.multilingual.MultiLingual;
import com.ralletor.util.ui.decorator.GradientPainter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JToolBar;

/**
 * Implements a toolbar supporting Multilingual properties.
 * 
 */
public class MultiLingualToolBar extends JToolBar implements MultiLingual
{
    private GradientPainter gradientPainter = null;
    
	/**
	 * Creates a new tool bar; orientation defaults to <code>HORIZONTAL</code>.
	 */
	public MultiLingualToolBar()
	{
		super();
		// Every constructor ends here, so these toolbars cannot be dragged out unless
		// setFloatable(true) is called later.
		setNonFloatable();
	}

   /**
	* Creates a new tool bar with the specified <code>orientation</code>.
	* The <code>orientation</code> must be either <code>HORIZONTAL</code>
	* or <code>VERTICAL</code>.
	*
	* @param orientation  the orientation desired
	*/
	public MultiLingualToolBar(int orientation)
	{
		super(orientation);
		setNonFloatable();
	}

   /**
	* Creates a new tool bar with a specified <code>name</code>. The <code>name</code>
	* is used as the title of the undocked toolbar. The default
	* orientation is <code>HORIZONTAL</code>.
	*
	* @param name  the name of the tool bar
	*/
	public MultiLingualToolBar(String name)
	{
		super(name);
		setNonFloatable();
	}

   /**
	* Creates a new tool bar with a specified <code>name</code>. The <code>name</code>
	* is used as the title of the undocked toolbar.
	*
	* @param name  the name of the tool bar
	* @param orientation  the initial orientation -
	*                     it must be one of{@code HORIZONTAL} or {@code VERTICAL}
	*/
	public MultiLingualToolBar(String name, int orientation)
	{
		super(name,orientation);
		setNonFloatable();
	}

    public void setGradientPainter(GradientPainter gradientPainter)
    {
        // Null turns the gradient off; paintComponent checks it on every paint.
        this.gradientPainter = gradientPainter;
    }

    private void setNonFloatable()
    {
        this.setFloatable(false);
    }

	@Override
	public void onTranslate()
	{
		// Only direct children are translated; a MultiLingual component inside a container that is
		// not MultiLingual is not reached.
		Component[] c = getComponents();
		for(int i =0;i<c.length;i++)
		{
			if(c[i] instanceof MultiLingual)
			{
				((MultiLingual)c[i]).onTranslate();
			}
		}
	}

	@Override
	public void paintComponent(Graphics g)
	{
		// The gradient is drawn over the default painting, between a brighter shade of the
		// background and the background itself.
		super.paintComponent(g);
		if(this.gradientPainter !=null)
		{
	        Color bkgColor = this.getBackground();
	        Color color01Top = GradientPainter.brighter(bkgColor); 
	        Color color02Top =  bkgColor;
	        gradientPainter.paint(g, this, color01Top, color02Top);
		}
	}
}
