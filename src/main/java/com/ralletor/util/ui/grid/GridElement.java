package com.ralletor.util.ui.grid;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.MouseInputListener;

/**
 * Selectable component of a GridPanel, which the user drags with the mouse from cell to cell. A
 * press selects it (with Ctrl held the others stay selected), a drag moves every selected element
 * along through the panel, and the release lets the panel place them on the grid.
 */
public class GridElement extends JPanel implements MouseInputListener
{
	private static final Border SELECTED_BORDER = BorderFactory.createLineBorder(Color.blue, 2);
	private static final Border UNSELECTED_BORDER = BorderFactory.createLineBorder(Color.gray);
	
	private GridPanel gridPanel;
	private boolean selected, beingDragged;
	private Rectangle originalBounds;
	
	// Press point in the panel's coordinates, and the offset of the mouse from it
	private Point pressPoint;
	private int offX, offY;
	
	public GridElement()
	{
		addMouseListener(this);
		addMouseMotionListener(this);
		refreshUI();
	}
	
	public void setGridPanel(GridPanel gridPanel)
	{
		this.gridPanel = gridPanel;
	}
	
	public boolean isSelected()
	{
		return selected;
	}
	
	/**
	 * @param notify true tells the panel, which passes the new selection on to its listeners
	 */
	public void setSelected(boolean selected, boolean notify)
	{
		this.selected = selected;
		refreshUI();
		if(notify && gridPanel != null)
			gridPanel.onElementSelectionChanged();
	}
	
	public boolean isBeingDragged()
	{
		return beingDragged;
	}
	
	/**
	 * Starting a drag remembers the bounds it starts from, see getOriginalBounds().
	 */
	public void setBeingDragged(boolean beingDragged)
	{
		if(beingDragged && !this.beingDragged)
			originalBounds = getBounds();
		this.beingDragged = beingDragged;
	}
	
	public Rectangle getOriginalBounds()
	{
		return originalBounds;
	}
	
	/**
	 * Moves the element by the offset from the bounds where the drag started.
	 */
	public void drag(int offX, int offY)
	{
		setLocation(originalBounds.x + offX, originalBounds.y + offY);
	}
	
	public void refreshUI()
	{
		setBorder(selected ? SELECTED_BORDER : UNSELECTED_BORDER);
		repaint();
	}
	
	public void cleanUp()
	{
		removeMouseListener(this);
		removeMouseMotionListener(this);
		gridPanel = null;
	}
	
	public void mousePressed(MouseEvent e)
	{
		pressPoint = SwingUtilities.convertPoint(this, e.getPoint(), gridPanel);
		offX = 0;
		offY = 0;
		if(!selected)
		{
			if(!e.isControlDown())
			{
				GridElement[] all = gridPanel.getAllElements();
				for(int i=0;i<all.length;i++)
					all[i].setSelected(false, false);
			}
			setSelected(true, true);
		}
	}
	
	public void mouseDragged(MouseEvent e)
	{
		if(pressPoint == null)
			return;
		Point p = SwingUtilities.convertPoint(this, e.getPoint(), gridPanel);
		offX = p.x - pressPoint.x;
		offY = p.y - pressPoint.y;
		gridPanel.elementDragged(this, offX, offY);
	}
	
	public void mouseReleased(MouseEvent e)
	{
		pressPoint = null;
		if(beingDragged)
		{
			gridPanel.elementMoved(this, offX, offY);
			gridPanel.elementMoved(this);
		}
	}
	
	public void mouseClicked(MouseEvent e){}
	public void mouseEntered(MouseEvent e){}
	public void mouseExited(MouseEvent e){}
	public void mouseMoved(MouseEvent e){}
}
