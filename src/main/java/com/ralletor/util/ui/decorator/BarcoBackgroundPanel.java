/*
 * A JPanel that paints its normal Swing background and then hands its Graphics to a decorator,
 * which overlays the background image and bands. The constructor flags and title pass straight
 * through to that decorator.
 */
package com.ralletor.util.ui.decorator;

import java.awt.Graphics;

import javax.swing.JPanel;

public class BarcoBackgroundPanel extends JPanel {
	
	private BarcoBackgroundDecoratorUtil barcoBackgroundDecoratorUtil;
    
    public BarcoBackgroundPanel() {
    	this(true, true, true);
    }
    
    /**
     * A panel built with a title always shows all three decorations.
     */
    public BarcoBackgroundPanel(String title) {
    	this(true, true, true);
    	this.setTitle(title);
    }

    public BarcoBackgroundPanel(boolean showTop, boolean showBottom, boolean showBackground) {
        barcoBackgroundDecoratorUtil = new BarcoBackgroundDecoratorUtil(showTop, showBottom, showBackground);
    }
    
    public void setTitle(String title) {
    	barcoBackgroundDecoratorUtil.setTitle(title);
    }
    
    @Override
    public void paintComponent(Graphics g) {
        // Called first so that the decorator's image is drawn over the default background.
        super.paintComponent(g);
        barcoBackgroundDecoratorUtil.decorateComponent(g,this);
    }
}
