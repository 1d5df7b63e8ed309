/*
 * Hosts GridElement components on a null-layout panel over a Grid supplied by the subclass, and
 * adds rubber-band selection, group dragging with cell snapping, zoom steps and an optional
 * background image. Mouse presses and drags on the empty panel record a region and select the
 * elements whose origin falls inside it. Elements report their own drags back through
 * elementDragged and elementMoved, which move every selected element together and ask the grid to
 * place each one. Selection changes reach the registered listeners through
 * onElementSelectionChanged, and cleanup detaches the mouse listeners, selection listeners and
 * elements before dropping the grid.
 */
package com.ralletor.util.ui.grid;

import com.ralletor.util.Assert;
import com.ralletor.util.ui.ImageLoader;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.event.MouseInputListener;

public abstract class GridPanel extends JPanel implements MouseInputListener
{
	protected static int SNAP_STRIP = 90;
	
	 /**
	  * A dash array of zero-length dashes with square caps draws a row of dots 6 pixels apart; the
	  * thin stroke outlines the selection rectangle and the thick one outlines the snap target.
	  */
	 final protected BasicStroke thin_dotted = new BasicStroke(1, BasicStroke.CAP_SQUARE ,BasicStroke.JOIN_ROUND, 0 , new float[]{0,6,0,6}, 0);
	 final protected BasicStroke thick_dotted = new BasicStroke(3, BasicStroke.CAP_SQUARE ,BasicStroke.JOIN_ROUND, 0 , new float[]{0,6,0,6}, 0);
	
	protected List<GridElementSelectionListener> listeners = new ArrayList<GridElementSelectionListener>();
	
	/**
	 * Press point and latest drag or release point of the selection rectangle, in panel
	 * coordinates; their order is not normalised until use.
	 */
	private int mouseSelectStartX, mouseSelectStartY, mouseSelectEndX, mouseSelectEndY;
	/**
	 * Cell rectangle the dragged element would snap to, set on every drag step and cleared once
	 * elementMoved uses it; null means no snap target.
	 */
	private Rectangle snappingGrid;
	
	protected boolean selecting,dragging;
	protected Grid grid;
	/**
	 * Index into Grid.getZoomFactors(), kept in step with the factor last given to the grid.
	 */
	protected int currentZoomPos = -1;
	protected Dimension preferredSize;

	private String backgroundImagePath;
	private Image backgroundImage;
	private int backgroundImageWidth, backgroundImageHeight;
	
	/**
	 * Grid cell where the top-left corner of the background image is drawn.
	 */
	private int startRow,startCol;
	
	private List<GridElement> elements = new ArrayList<GridElement>();
	
	public GridPanel()
	{
		setOpaque(false);
		setLayout(null);
		addMouseListener(this);
		addMouseMotionListener(this);
		
		// createGrid runs inside this constructor, before subclass field initialisers, so an
		// override must not depend on its own instance fields. A null grid is reported because
		// nearly every method dereferences it.
		grid = this.createGrid();
		Assert.assertTrue(grid != null, "createGrid() returned null. Grid instance cannot be null!");
		
		currentZoomPos = Grid.getDefaultZoom();
	}
	
	public void cleanup()
	{
		removeMouseListener(this);
		removeMouseMotionListener(this);
		
		// iterate over a copy, the list is modified while removing
		for(GridElementSelectionListener listener : new ArrayList<GridElementSelectionListener>(listeners))
		{
			removeSelectionListener(listener);
		}
		
		resetGrid();
		grid = null;
	}
	
	/**
	 * A null path clears the image and returns true; a path that ImageLoader cannot load returns
	 * false and leaves all previous background settings untouched. imgWidth and imgHeight are the
	 * unzoomed draw size.
	 */
	protected boolean setBackgroundImage(String img, int imgWidth, int imgHeight, int fieldWidth, int fieldHeight, int startCol, int startRow)
	{
		boolean set=false;
		if(img == null)
		{
			backgroundImage=null;
			set=true;
		}
		else
		{
			ImageIcon background = ImageLoader.getImageIcon(img);
		
			if(background!=null)
			{
				backgroundImage=background.getImage();
				set = true;
			}
		}
		
		if(set)
		{
			this.startCol = startCol;
			this.startRow = startRow;
			this.backgroundImagePath = img;
			this.backgroundImageWidth = imgWidth;
			this.backgroundImageHeight = imgHeight;
			
			repaint();
		}
		
		return set;
	}
	
	public void setPreferredSize(Dimension preferredSize)
	{
		super.setPreferredSize(preferredSize);
		this.preferredSize=preferredSize;
	}
	
	/**
	 * Without an explicit size set through setPreferredSize, the grid's zoomed size is used so
	 * scroll panes follow the zoom level.
	 */
	public Dimension getPreferredSize()
	{
		Dimension pSize = super.getPreferredSize();
		if(preferredSize == null)
		{
			pSize = grid.getActualGridSize();
		}
		return pSize;
	}
	
	protected abstract Grid createGrid();
	protected abstract void showPopup(MouseEvent e);
	
	/**
	 * The element is given this panel before being added, so it can report selection and drag
	 * events back here.
	 */
	protected void addGridElement(GridElement el)
	{
		el.setGridPanel(this);
		this.add(el);
		elements.add(el);
	}
	
	public GridElement[] getAllElements()
	{
		GridElement[] all = new GridElement[elements.size()];
		all = elements.toArray(all);
		return all;
	}
	
	/**
	 * Each element is removed from the panel and cleaned up before the list is emptied.
	 */
	public void resetGrid()
	{
		for(int i=0;i<elements.size();i++)
		{
			GridElement mod = elements.get(i);
			remove(mod);
			mod.cleanUp();
		}
		elements.clear();
	}
	
	public void refreshLayout()
	{
		for(int i=0;i<elements.size();i++)
		{
			GridElement mod = elements.get(i);
			mod.refreshUI();
		}
		grid.refreshLayout();
		revalidate();
		repaint();
	}
	
	public void autoLayout()
	{
		grid.doAutoLayout();
		revalidate();
		repaint();
	}
	
	public void setAllSelected(boolean b)
	{
		for(int i=0;i<elements.size();i++)
		{
			// The second argument is true only for the final element of the list; an empty list
			// makes no calls.
			elements.get(i).setSelected(b, i == elements.size()-1);
		}
	}
	
	public GridElement[] getAllSelected()
	{
		List<GridElement> lst = new ArrayList<GridElement>();
		for(int i=0;i<elements.size();i++)
		{
			GridElement el = elements.get(i);
			if(el.isSelected())
				lst.add(el);
		}
		GridElement[] arr = new GridElement[lst.size()];
		arr = lst.toArray(arr);
		return arr;
	}
	
	/**
	 * Corners may come in any order; they are sorted so the region always runs from the smaller to
	 * the larger coordinate.
	 */
	public void selectAllInRegion(int startx, int starty, int endx, int endy)
	{
		int sX = startx<endx?startx:endx;
		int eX = startx<endx?endx:startx;
		int sY = starty<endy?starty:endy;
		int eY = starty<endy?endy:starty;
		
		for(int i=0;i<elements.size();i++)
		{
			GridElement m = elements.get(i);
			Rectangle r = m.getBounds();
			// Only the element's top-left corner is tested, so an element that starts inside the
			// region counts even if it extends beyond it. Elements outside the region are
			// deselected, not left as they were.
			boolean xMatch = r.x>=sX && r.x<=eX;
			boolean yMatch = r.y>=sY && r.y<=eY;
			m.setSelected(xMatch&&yMatch,i==elements.size()-1);
		}
	}
	
	public void paint(Graphics g)
	{
		// The background is drawn before the children and the grid so they paint over it. Its size
		// is the given image size scaled by the zoom (800x600 at 1.5 gives 1200x900), anchored at
		// cell (startCol, startRow).
		if(backgroundImage!=null)
		{
			float currentZoom = grid.getZoomFactor();

			int resW = backgroundImageWidth;int resH = backgroundImageHeight;
			int width = (int)((float)resW*currentZoom);
			int height = (int)((float)resH*currentZoom);
			
			int startX = grid.getPosition().x + startCol * grid.getActualElementWidth();
			int startY = grid.getPosition().y + startRow * grid.getActualElementHeight();
			
			g.drawImage(backgroundImage, startX, startY, width, height, this);
		}

		super.paint(g);
		
		Graphics2D g2 = (Graphics2D)g;

		// The grid is drawn after the children, so its lines lie over the elements.
		grid.redrawGrid(g);
		
		if(dragging)
		{
			g2.setPaint(Color.black);
			g2.setStroke(thin_dotted);
			
			int startX = mouseSelectStartX<mouseSelectEndX?mouseSelectStartX:mouseSelectEndX;
			int diffX = mouseSelectStartX<mouseSelectEndX?mouseSelectEndX-mouseSelectStartX:mouseSelectStartX-mouseSelectEndX;
			int startY = mouseSelectStartY<mouseSelectEndY?mouseSelectStartY:mouseSelectEndY;
			int diffY = mouseSelectStartY<mouseSelectEndY?mouseSelectEndY-mouseSelectStartY:mouseSelectStartY-mouseSelectEndY;
			
			g2.drawRect(startX,startY, diffX, diffY);
		}
		
		if(snappingGrid!=null)
		{
			g2.setPaint(Color.red);
			g2.setStroke(thick_dotted);
			// The outline is inset by 2 pixels so the 3-pixel stroke stays inside the cell.
			g2.drawRect(snappingGrid.x+2, snappingGrid.y+2, snappingGrid.width-2, snappingGrid.height-2);
		}
	}
	
	public void elementMoved(GridElement element, int offX, int offY)
	{
		int relOffsetX=offX; int relOffsetY=offY;
		// With a snap target, the offset moves the element's current origin onto that cell. The
		// same offset is then applied to every selected dragged element, so the group keeps its
		// spacing. The target is consumed here.
		if(snappingGrid!=null)
		{
			Rectangle b = element.getBounds();
			relOffsetX = snappingGrid.x - b.x;
			relOffsetY = snappingGrid.y - b.y;
			snappingGrid = null;
		}
		else
		{
			Rectangle b = element.getBounds();
			Rectangle ob = element.getOriginalBounds();
			// Trace: original x 100, current x 130, offX 30 gives 30 + (100 - 130) = 0, so the
			// element is placed at its current bounds; the same offset is added to every moved
			// element.
			relOffsetX = offX + (ob.x - b.x);
			relOffsetY = offY + (ob.y - b.y);
		}

		int err=0;
		for(int i=0;i<elements.size();i++)
		{
			GridElement el = elements.get(i);
			// Only elements marked as dragged in elementDragged are placed, and each one is passed
			// to the grid separately.
			if(el.isSelected() && el.isBeingDragged())
			{
				Rectangle b = el.getBounds();
				Rectangle pos = new Rectangle(b.x + relOffsetX, b.y + relOffsetY, b.width, b.height);
				try{
					grid.moveElement(el,pos);
				}
				catch(Exception e)
				{
					err++;
				}
			}
		}
		
		repaint();
	}

	public void elementMoved(GridElement element){}
	
	/**
	 * Every selected element is moved by the same offset, so dragging one drags the whole
	 * selection.
	 */
	public void elementDragged(GridElement element, int offX, int offY)
	{
		for(int i=0;i<elements.size();i++)
		{
			GridElement m = elements.get(i);
			if(m.isSelected())
			{
				if(!m.isBeingDragged())
					m.setBeingDragged(true);
				
				m.drag(offX, offY);
			}
		}
		
		Rectangle r = element.getBounds();
		// The snap target follows the top-left corner of the element the user holds, not the other
		// selected ones.
		snappingGrid = grid.getSnapToCell(r.x,r.y);
		
		repaint();
	}
	
	public void addSelectionListener(GridElementSelectionListener l)
	{
		// A listener already registered is not added twice, so it is notified once per change.
		if(!listeners.contains(l))
			listeners.add(l);
	}
	
	public void removeSelectionListener(GridElementSelectionListener l)
	{
		listeners.remove(l);
	}
	
	public void onElementSelectionChanged()
	{
		notifySelectionListener();
	}
	
	/**
	 * The selection is collected once and the same array is given to every listener.
	 */
	private void notifySelectionListener()
	{
		List<GridElement> selected = new ArrayList<GridElement>();
		for(int i=0;i<elements.size();i++)
		{
			GridElement m = elements.get(i);
			if(m.isSelected())
				selected.add(m);
		}
		GridElement[] allSelected = new GridElement[selected.size()];
		allSelected = selected.toArray(allSelected);
		
		for(int i=0;i<listeners.size();i++)
		{
			GridElementSelectionListener l = listeners.get(i); 
			l.onElementSelected(allSelected);
		}
	}
	
	public void zoomIn()
	{
		// Any value above the number of zoom factors tells zoom to step one level up.
		zoom(Grid.getZoomFactors().length+1);
		onZoomChanged();
	}

	public void zoomOut()
	{
		zoom(-1);
		onZoomChanged();
	}

	/**
	 * Values above the factor count step up one level, -1 steps down one level, and 0 up to
	 * count-1 jump to that index. At either end a step leaves the zoom as it is; with five factors
	 * and the index at 4, stepping up changes nothing.
	 */
	protected void zoom(int factor)
	{
		if(factor > Grid.getZoomFactors().length)
		{
			if(currentZoomPos < Grid.getZoomFactors().length-1)
				grid.setZoomFactor(Grid.getZoomFactors()[++currentZoomPos]);
		}
		else if(factor==-1)
		{
			if(currentZoomPos > 0)
				grid.setZoomFactor(Grid.getZoomFactors()[--currentZoomPos]);
		}
		else if(factor >= 0 && factor < Grid.getZoomFactors().length)
		{
			grid.setZoomFactor(Grid.getZoomFactors()[factor]);
			currentZoomPos = factor;
		}
		
		onZoomChanged();
	}
	
	private void onZoomChanged()
	{
		// The panel size follows the grid's zoomed size.
		setSize(grid.getActualGridSize());
	}

	/**
	 * Returns 0 when the two ranges touch or overlap, -1 when the first ends before the second
	 * starts and 1 when it starts after the second ends. Trace: start1 0, size1 10, start2 12
	 * gives end1 10; 12 is above 10, so -1. Equal starts always give 0.
	 */
	static int checkOverlaps(int start1, int size1, int start2, int size2)
	{
		int end1 = start1+size1, end2 = start2+size2;
		int result = 0;
		
		if(start1<start2)
			result=(start2<=end1)?0:-1;
		else if(start1>start2)
			result=(start1<=end2)?0:1;
		
		return result;
	}
	
	public void mouseClicked(MouseEvent e)
	{
		// The selection is cleared unless the modifiers are exactly the right-button or
		// middle-button mask.
		if(e.getModifiers()!=MouseEvent.BUTTON3_MASK && e.getModifiers()!=MouseEvent.BUTTON2_MASK)
		{
			selecting=false;
			setAllSelected(false);
			this.repaint();
		}
	}
	
	public void mousePressed(MouseEvent e)
	{
		mouseSelectStartX = e.getX();
		mouseSelectStartY = e.getY();
		
		// The popup is checked on both press and release because platforms differ on which event
		// is the popup trigger.
		if(e.isPopupTrigger())
			showPopup(e);
	}
	
	public void mouseReleased(MouseEvent e)
	{
		if(dragging)
		{
			mouseSelectEndX = e.getX();
			mouseSelectEndY = e.getY();
			dragging=false;
			selectAllInRegion(mouseSelectStartX, mouseSelectStartY, mouseSelectEndX, mouseSelectEndY);
			repaint();
		}
		if(e.isPopupTrigger())
			showPopup(e);
	}
	
	public void mouseDragged(MouseEvent e)
	{
		// Every drag step reselects the region, so the selection follows the rectangle while it
		// grows or shrinks.
		dragging = true;
		selecting = true;
		mouseSelectEndX = e.getX();
		mouseSelectEndY = e.getY();
			
		selectAllInRegion(mouseSelectStartX, mouseSelectStartY, mouseSelectEndX, mouseSelectEndY);
		repaint();
	}
	
	public void mouseEntered(MouseEvent e){};
	public void mouseExited(MouseEvent e){};
	public void mouseMoved(MouseEvent e){};

}
