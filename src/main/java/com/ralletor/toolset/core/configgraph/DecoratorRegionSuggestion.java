package com.ralletor.toolset.core.configgraph;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * The region of a graph component that a decorator asks for: its size and where it sits.
 */
public class DecoratorRegionSuggestion {

	public enum Position { CENTER }

	private Dimension dimension;

	private Position position;

	private GraphComponentDecorator decorator;

	public void setDimension(Dimension dimension) {
		this.dimension = dimension;
	}

	public void setPosition(Position position) {
		this.position = position;
	}

	public void setDecorator(GraphComponentDecorator decorator) {
		this.decorator = decorator;
	}

	/**
	 * @return the region placed in the given component rectangle.
	 */
	public Rectangle place(Rectangle rect) {
		// CENTER is the only position.
		return new Rectangle(rect.x + (rect.width - dimension.width) / 2,
				rect.y + (rect.height - dimension.height) / 2, dimension.width, dimension.height);
	}
}
