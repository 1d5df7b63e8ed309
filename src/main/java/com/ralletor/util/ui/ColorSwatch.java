/*
 * Paints a square colour sample as a Swing Icon: a black frame with the chosen colour inside, or
 * gray when disabled. Size, colour and enabled state are plain mutable fields, and the setters do
 * not trigger a repaint, so the component hosting the icon has to be repainted to show a change.
 */
package com.ralletor.util.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class ColorSwatch implements Icon
{
	private static final int DEFAULT_WIDTH = 24;
	private static final int DEFAULT_HEIGHT = 24;
	
	private Color colorValue = Color.WHITE;
	/**
	 * Every constructor overwrites this; the no-argument and single-colour constructors pass true.
	 */
	private boolean enabled = false;
	
	int iconWidth = DEFAULT_WIDTH;
	int iconHeight = DEFAULT_HEIGHT;
	
	public ColorSwatch()
	{
		this(Color.WHITE, true, DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}
	
	public ColorSwatch(Color color)
	{
		this(color, true, DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}
	
	public ColorSwatch(Color color, boolean enabled)
	{
		this(color, enabled, DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}
	
	public ColorSwatch(Color color, boolean enabled, int width, int height)
	{
		colorValue = color;
		this.enabled = enabled;
		iconWidth = width;
		iconHeight = height;
	}
	
	public void setColor(Color color)
	{
		colorValue = color;
	}
	
	public Color getColor()
	{
		return colorValue;
	}
	
	public void setEnabled(boolean b)
	{
		enabled = b;
	}
	
	public boolean isEnabled()
	{
		return enabled;
	}
	
	public void setIconWidth(int i)
	{
		iconWidth = i;
	}
	
	public void setIconHeight(int i)
	{
		iconHeight = i;
	}
	
	//////////////
	// ICON methods
	//////////////
	
	public int getIconWidth()
	{
		return iconWidth;
	}

	public int getIconHeight()
	{
		return iconHeight;
	}

	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		// The whole area is filled black first, and then the inner rectangle covers all of it
		// except a 2-pixel border.
		g.setColor(Color.black);
		int w = getIconWidth();
		int h = getIconHeight();
		g.fillRect(x, y, w, h);
		
		// Paint color swatch
		if (enabled)
			g.setColor(colorValue);
		else
			g.setColor(Color.GRAY);
		
		int x1 = x + 2;
		int y1 = y + 2;
		// For the default 24x24 icon drawn at (0,0), the inner fill is 20x20 at (2,2); sizes of 4
		// or less leave no positive inner area, so only black is drawn.
		int w1 = getIconWidth() - 4;
		int h1 = getIconHeight() - 4;
		g.fillRect(x1, y1, w1, h1);
	}

}
