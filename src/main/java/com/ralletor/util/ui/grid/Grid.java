package com.ralletor.util.ui.grid;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

/**
 * Table of columns by rows cells, drawn at a position in its GridPanel. Every element of the panel
 * takes one cell. The cell size is the element size times the zoom factor; the position does not
 * zoom.
 */
public class Grid
{
	private static final float[] ZOOM_FACTORS = {0.5f, 0.75f, 1.0f, 1.5f, 2.0f};
	private static final int DEFAULT_ZOOM = 2;
	
	private GridPanel panel;
	private Point position;
	private int columns, rows;
	private int elementWidth, elementHeight;
	private float zoomFactor = ZOOM_FACTORS[DEFAULT_ZOOM];
	
	// Column (x) and row (y) of every placed element
	private Map<GridElement, Point> cells = new HashMap<GridElement, Point>();
	
	public Grid(GridPanel panel, Point position, int columns, int rows, int elementWidth, int elementHeight)
	{
		this.panel = panel;
		this.position = position;
		this.columns = columns;
		this.rows = rows;
		this.elementWidth = elementWidth;
		this.elementHeight = elementHeight;
	}
	
	public static float[] getZoomFactors()
	{
		return ZOOM_FACTORS;
	}
	
	/**
	 * @return the index of the starting zoom factor in getZoomFactors()
	 */
	public static int getDefaultZoom()
	{
		return DEFAULT_ZOOM;
	}
	
	public float getZoomFactor()
	{
		return zoomFactor;
	}
	
	/**
	 * Elements are placed again on their cells at the new size.
	 */
	public void setZoomFactor(float zoomFactor)
	{
		this.zoomFactor = zoomFactor;
		refreshLayout();
	}
	
	public Point getPosition()
	{
		return position;
	}
	
	public int getActualElementWidth()
	{
		return Math.round(elementWidth * zoomFactor);
	}
	
	public int getActualElementHeight()
	{
		return Math.round(elementHeight * zoomFactor);
	}
	
	/**
	 * The cells with the position as margin on each side, plus one pixel for the last grid lines.
	 */
	public Dimension getActualGridSize()
	{
		return new Dimension(2*position.x + columns*getActualElementWidth() + 1, 2*position.y + rows*getActualElementHeight() + 1);
	}
	
	public void redrawGrid(Graphics g)
	{
		int w = getActualElementWidth(), h = getActualElementHeight();
		int right = position.x + columns*w, bottom = position.y + rows*h;
		
		g.setColor(Color.lightGray);
		for(int c=0;c<=columns;c++)
			g.drawLine(position.x + c*w, position.y, position.x + c*w, bottom);
		for(int r=0;r<=rows;r++)
			g.drawLine(position.x, position.y + r*h, right, position.y + r*h);
	}
	
	/**
	 * @return the bounds of the cell whose origin lies nearest to x,y, or null when that cell
	 * would lie outside the grid
	 */
	public Rectangle getSnapToCell(int x, int y)
	{
		Point cell = getNearestCell(x, y);
		return cell == null ? null : getCellBounds(cell);
	}
	
	/**
	 * Places the element on the cell whose origin lies nearest to the origin of pos, and ends its
	 * drag. A cell taken by another element that is not being dragged itself counts as taken.
	 * 
	 * @throws IllegalArgumentException when that cell lies outside the grid or is taken; the
	 * element then goes back to the cell it had
	 */
	public void moveElement(GridElement element, Rectangle pos)
	{
		try
		{
			Point cell = getNearestCell(pos.x, pos.y);
			if(cell == null)
				throw new IllegalArgumentException("Position "+pos.x+","+pos.y+" lies outside the grid");
			
			GridElement occupant = getElementAt(cell);
			if(occupant != null && occupant != element && !occupant.isBeingDragged())
				throw new IllegalArgumentException("Cell "+cell.x+","+cell.y+" is already taken");
			
			cells.put(element, cell);
		}
		finally
		{
			Point cell = cells.get(element);
			if(cell != null)
				element.setBounds(getCellBounds(cell));
			element.setBeingDragged(false);
		}
	}
	
	/**
	 * Places the panel's elements one after the other, row by row, from the first cell on.
	 */
	public void doAutoLayout()
	{
		cells.clear();
		refreshLayout();
	}
	
	/**
	 * Forgets elements that left the panel, gives new ones the first free cell, and sets the bounds
	 * of all to their cells at the current zoom. Elements for which no cell is free get no size.
	 */
	public void refreshLayout()
	{
		GridElement[] elements = panel.getAllElements();
		
		Map<GridElement, Point> kept = new HashMap<GridElement, Point>();
		for(int i=0;i<elements.length;i++)
		{
			if(cells.containsKey(elements[i]))
				kept.put(elements[i], cells.get(elements[i]));
		}
		cells = kept;
		
		for(int i=0;i<elements.length;i++)
		{
			Point cell = cells.get(elements[i]);
			if(cell == null)
			{
				cell = getFreeCell();
				if(cell != null)
					cells.put(elements[i], cell);
			}
			elements[i].setBounds(cell == null ? new Rectangle() : getCellBounds(cell));
		}
	}
	
	private Point getNearestCell(int x, int y)
	{
		int col = Math.round((x - position.x) / (float)getActualElementWidth());
		int row = Math.round((y - position.y) / (float)getActualElementHeight());
		
		if(col < 0 || col >= columns || row < 0 || row >= rows)
			return null;
		return new Point(col, row);
	}
	
	private Rectangle getCellBounds(Point cell)
	{
		int w = getActualElementWidth(), h = getActualElementHeight();
		return new Rectangle(position.x + cell.x*w, position.y + cell.y*h, w, h);
	}
	
	private GridElement getElementAt(Point cell)
	{
		for(Map.Entry<GridElement, Point> entry : cells.entrySet())
		{
			if(entry.getValue().equals(cell))
				return entry.getKey();
		}
		return null;
	}
	
	private Point getFreeCell()
	{
		for(int r=0;r<rows;r++)
		{
			for(int c=0;c<columns;c++)
			{
				Point cell = new Point(c, r);
				if(getElementAt(cell) == null)
					return cell;
			}
		}
		return null;
	}
}
