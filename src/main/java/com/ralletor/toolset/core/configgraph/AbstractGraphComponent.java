/*
 * Draws a device as a rounded box with its name, type and address, between two decorator passes.
 * The decorator list is shared by every component. A registry of the components currently in a
 * displayable hierarchy is kept up to date by addNotify and removeNotify, so refreshDecorators
 * repaints only those. Both lists are copy-on-write, so they can be iterated from any thread while
 * being changed.
 */
package com.ralletor.toolset.core.configgraph;

import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.desktop.CoreDesktop;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;

/**
 * A device of the configuration graph, drawn as a box with its name, type and address. The
 * decorators registered here (for all components) paint over each box; refreshDecorators may be
 * called from any thread.
 */
public abstract class AbstractGraphComponent extends JComponent {

	private static final List<GraphComponentDecorator> decorators = new CopyOnWriteArrayList<GraphComponentDecorator>();

	/**
	 * Declared as CopyOnWriteArrayList for addIfAbsent.
	 */
	private static final CopyOnWriteArrayList<AbstractGraphComponent> components = new CopyOnWriteArrayList<AbstractGraphComponent>();

	private AbstractDeviceDataObject dataObject;

	public AbstractGraphComponent(AbstractDeviceDataObject dataObject) {
		this.dataObject = dataObject;
		// The 200 by 100 preferred size is what the graph panel's FlowLayout gives each box.
		setPreferredSize(new Dimension(200, 100));
	}

	@Override
	public void addNotify() {
		super.addNotify();
		// addIfAbsent keeps a component listed once even if addNotify runs again.
		components.addIfAbsent(this);
	}

	@Override
	public void removeNotify() {
		// Unlisted when the component leaves a displayable hierarchy, so refreshDecorators no
		// longer repaints it.
		components.remove(this);
		super.removeNotify();
	}

	public AbstractDeviceDataObject getDataObject() {
		return dataObject;
	}

	public static void addDecorator(GraphComponentDecorator decorator) {
		// A decorator already registered, by equals, is not added a second time.
		if (!decorators.contains(decorator)) {
			decorators.add(decorator);
		}
	}

	public static void removeDecorator(GraphComponentDecorator decorator) {
		decorators.remove(decorator);
	}

	/**
	 * Repaints all graph components, so that the decorators show the current state.
	 */
	public static void refreshDecorators() {
		for (AbstractGraphComponent c : components) {
			c.repaint();
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		Rectangle rect = new Rectangle(0, 0, getWidth(), getHeight());
		// A snapshot, so the same decorators in the same order get both passes even if the list
		// changes mid-paint, and suggestions[i] stays paired with decs[i].
		GraphComponentDecorator[] decs = decorators.toArray(new GraphComponentDecorator[0]);
		DecoratorRegionSuggestion[] suggestions = new DecoratorRegionSuggestion[decs.length];
		for (int i = 0; i < decs.length; i++) {
			suggestions[i] = decs[i].getSuggestionBeforePaint(this, g2d, rect);
			// The offsets are always 0 here.
			decs[i].decorateBeforePaint(this, g2d, rect, 0, 0);
		}
		// Compared by identity with the graph panel's current selection; the selected box is
		// filled green.
		boolean selected = this == CoreDesktop.getInstance().getSelectedGraphComponent();
		g2d.setColor(selected ? new Color(153, 204, 102) : Color.LIGHT_GRAY);
		g2d.fillRoundRect(2, 2, rect.width - 4, rect.height - 4, 12, 12);
		g2d.setColor(Color.BLACK);
		// drawRoundRect covers width plus one pixel, so for a width of 200 both the fill and the
		// outline span x 2 to 197.
		g2d.drawRoundRect(2, 2, rect.width - 5, rect.height - 5, 12, 12);
		g2d.drawString(dataObject.getName(), 12, 22);
		g2d.drawString(dataObject.getType(), 12, 38);
		g2d.drawString(dataObject.getAddress(), 12, 54);
		for (int i = 0; i < decs.length; i++) {
			// The suggestion is centred in the box. A 40 by 20 suggestion in a 200 by 100 box is
			// placed at (80, 40). A null suggestion gives a null region.
			Rectangle decorateRect = suggestions[i] != null ? suggestions[i].place(rect) : null;
			decs[i].decorateAfterPaint(this, g2d, rect, 0, 0, decorateRect);
		}
	}
}
