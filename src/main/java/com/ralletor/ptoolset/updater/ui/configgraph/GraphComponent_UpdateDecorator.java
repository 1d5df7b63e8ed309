/*
 * Paints update feedback onto configuration-graph components. Nothing is drawn before paint. After
 * paint, the selected component gets an updater icon, and a projector with reported update
 * progress gets an orange bar labelled "Updating...".
 */
package com.ralletor.ptoolset.updater.ui.configgraph;

import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.updater.DeviceUpdateManager;
import com.ralletor.ptoolset.updater.DeviceUpdateProgress;
import com.ralletor.toolset.core.configgraph.AbstractGraphComponent;
import com.ralletor.toolset.core.configgraph.DecoratorRegionSuggestion;
import com.ralletor.toolset.core.configgraph.GraphComponentDecorator;
import com.ralletor.toolset.core.desktop.CoreDesktop;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.ImageIcon;

public class GraphComponent_UpdateDecorator implements GraphComponentDecorator
{
	public GraphComponent_UpdateDecorator()
	{
	}

	public DecoratorRegionSuggestion getSuggestionBeforePaint(
			AbstractGraphComponent gc, 
			Graphics2D g2d,
			Rectangle rect) 
	{
		// Non-projector components get null, so no region is claimed for them; a projector claims
		// the whole rect, centered.
		if (gc.getDataObject() instanceof AbstractProjectorDataObject)
		{
			DecoratorRegionSuggestion suggestition = new DecoratorRegionSuggestion();
			suggestition.setDimension(new Dimension(rect.width, rect.height));
			suggestition.setPosition(DecoratorRegionSuggestion.Position.CENTER);
			suggestition.setDecorator(this);
			return suggestition;
		}
		return null;
	}

	public void decorateBeforePaint(
			AbstractGraphComponent gc,
			Graphics2D g2d,
			Rectangle rect,
			int dx,
			int dy)
	{
		return;
	}

	public void decorateAfterPaint(
			AbstractGraphComponent gc, 
			Graphics2D g2d,
			Rectangle rect,
			int dx,
			int dy,
			Rectangle decorateRect) 
	{
		// This is a reference comparison, so the icon goes only on the component the desktop
		// reports as selected, whatever its data object.
		if (gc == CoreDesktop.getInstance().getSelectedGraphComponent())
		{
			Rectangle rect1 = new Rectangle();
			// The icon sits in a 30x30 box whose top-left corner is 27 px right of and 10 px below
			// the rect center, plus the paint offset.
			rect1.setBounds((int)rect.getCenterX() + dx + 27, (int)rect.getCenterY() + dy + 10, 30, 30); 			
			
			ImageIcon img = ImageLoader.getImageIcon(
	                "/images/projectorupdater_icon.png", 30,30);
	        g2d.drawImage(img.getImage(), rect1.x, rect1.y, null);
		}
		if (gc.getDataObject() instanceof AbstractProjectorDataObject)
		{
			AbstractProjectorDataObject projector = (AbstractProjectorDataObject)gc.getDataObject();
			DeviceUpdateProgress progress = DeviceUpdateManager.getProgress(projector);
			if (progress != null)
			{
				// The outer bar starts 8 px from the left edge, its top is 28 px above the bottom,
				// and it is 16 px tall and 18 px narrower than the component.
				int x = rect.x + 8;
				int y = rect.y + rect.height - 28;
				int height = 16;
				int width = rect.width - 18;
				g2d.setColor(Color.GRAY);
				g2d.fill3DRect(x, y, width, height, true);
				
				x += 2;
				y += 2;
				height -= 4;
				width -= 4;
				// The fill is the 2 px-inset width scaled by current/max. For example, a rect
				// width of 118 gives 100, the inset gives 96, and 25 of 100 gives 96*25/100 = 24
				// px.
				width *= progress.current;
				width = (int) ((float) width / progress.max);
				g2d.setColor(Color.ORANGE);
				g2d.fill3DRect(x, y , width, height, true);
				g2d.setColor(Color.BLACK);
				g2d.setFont(new Font("Verdana", Font.PLAIN, 10));
				g2d.drawString("Updating...", x+10, y+12);
			}
		}
	}
}
