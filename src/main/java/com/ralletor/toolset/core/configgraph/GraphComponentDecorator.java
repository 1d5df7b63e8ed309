package com.ralletor.toolset.core.configgraph;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Paints extra information on graph components. Decorators are registered on
 * AbstractGraphComponent and called for each component it paints.
 */
public interface GraphComponentDecorator {

	/**
	 * @return the region this decorator wants on the component, null for none.
	 */
	public DecoratorRegionSuggestion getSuggestionBeforePaint(AbstractGraphComponent gc, Graphics2D g2d, Rectangle rect);

	public void decorateBeforePaint(AbstractGraphComponent gc, Graphics2D g2d, Rectangle rect, int dx, int dy);

	/**
	 * @param decorateRect the region placed from this decorator's suggestion, null without one.
	 */
	public void decorateAfterPaint(AbstractGraphComponent gc, Graphics2D g2d, Rectangle rect, int dx, int dy, Rectangle decorateRect);
}
