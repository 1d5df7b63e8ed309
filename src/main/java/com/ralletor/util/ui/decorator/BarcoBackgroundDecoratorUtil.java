/*
 * Paints up to three layers into an off-screen image sized to a component: a stretched background
 * image, a top gradient band with an optional title, and a bottom gradient band with a logo. It
 * then copies that image onto the caller's Graphics. The flags are fixed at construction and both
 * images are loaded once there. The title may change at any time and appears on the next
 * decorateComponent call, which is meant to be made from a paint method.
 */
package com.ralletor.util.ui.decorator;

import com.ralletor.util.ui.ImageLoader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class BarcoBackgroundDecoratorUtil  {
    
	private ImageIcon barcoLogo;
    private ImageIcon barcoBackground;

    /**
     * The off-screen image and its antialiased Graphics2D are replaced together. graphicsBuffer
     * exists only after the first decorateComponent call with at least one flag set.
     */
    private BufferedImage imageBuffer;
    private Graphics2D graphicsBuffer;
    
    private boolean showTopDecoration;
    private boolean showBottomDecoration;
    private boolean showBackgroundDecoration;
    
    private static final String BARCO_EYE = "/images/barco_eye.jpg";
    private static final String BARCO_LOGO = "/images/barco_logo.jpg";

    private String title;
    
    public BarcoBackgroundDecoratorUtil() {
        this(true, true, true);
    }

    public BarcoBackgroundDecoratorUtil(boolean showTop, boolean showBottom, boolean showBackground) {
        this.showTopDecoration  	   = showTop;
        this.showBottomDecoration      = showBottom;         
        this.showBackgroundDecoration  = showBackground;

        this.barcoLogo = ImageLoader.getImageIcon(BARCO_LOGO);
        this.barcoBackground = ImageLoader.getImageIcon(BARCO_EYE);
    }
    
    public void setTitle(String title) {
    	this.title = title;
    }
    
    public void decorateComponent(Graphics g, Component componentToDecorate) {
    	int width = componentToDecorate.getWidth();
        int height = componentToDecorate.getHeight();
        
        // With all three flags false nothing is drawn, and the buffer is never created.
        if (showTopDecoration || showBottomDecoration || showBackgroundDecoration ) {

        	// The buffer is created at first paint and again whenever the component's size changes,
        	// sized from the component, filled white and then reused while the size stays the same.
        	if (imageBuffer == null || imageBuffer.getWidth() != width || imageBuffer.getHeight() != height) {
	        	
	            imageBuffer = (BufferedImage) componentToDecorate.createImage(width, height);

	            Graphics offG = imageBuffer.getGraphics();
	            offG.setColor(Color.WHITE);
	            offG.fillRect(0, 0, width, height);

	            // This second Graphics is kept and reused on later paints. The white fill runs
	            // only when the buffer is recreated, so a same-size repaint draws over the
	            // previous pixels.
	            graphicsBuffer = (Graphics2D) imageBuffer.getGraphics();
	            graphicsBuffer.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	        }
            if (showBackgroundDecoration) {
            	graphicsBuffer.drawImage(barcoBackground.getImage(), 0, 0, width, height, null, componentToDecorate);
            }
            if (showTopDecoration) {
            	Color color01Top = new Color(0, 29, 36);
                Color color02Top = new Color(130, 29, 36);
                
                int widthTop = 70;

                // The horizontal gradient ends at 90% of the width, using integer division: for
                // width 800 it ends at x=720. The 70-pixel band is a plain rectangle because both
                // arc sizes are zero.
                GradientPaint gradient01 
                	= new GradientPaint(0.0f, 0.0f, color01Top, width - (width / 10), 0.0f, color02Top);

                graphicsBuffer.setPaint(gradient01);
                graphicsBuffer.fill(new RoundRectangle2D.Double(0, 0, width, widthTop, 0, 0));
                
                if (title != null) {
                    graphicsBuffer.setFont(new Font("arial", Font.BOLD, 26));
                    graphicsBuffer.setColor(Color.WHITE);
                    // The baseline at y=43 places the 26-point title inside the 70-pixel top band.
                    graphicsBuffer.drawString(title, 25, 43);
                 }
            }
            if (showBottomDecoration) {

                Color color01Bottom = new Color(100, 29, 36);
                Color color02Bottom = new Color(237, 29, 36);

                int widthBottom = 50;

                // The bottom gradient ends earlier, at width minus twice width/10: for width 800
                // that is x=640, and for width 95 it is 95-18=77.
                GradientPaint gradient02 = new GradientPaint(0.0f, 0.0f, color01Bottom, 
                                                             width - ((width / 10) * 2), 0.0f, color02Bottom);

                graphicsBuffer.setPaint(gradient02);
                // The bottom band covers the last 50 pixels of the height.
                graphicsBuffer.fill(new RoundRectangle2D.Double(0, (height - widthBottom), width, widthBottom, 0, 0));
               
                // The logo's top-left corner sits 110 pixels in from the right and bottom edges,
                // so it is drawn over the bottom band.
                graphicsBuffer.drawImage(barcoLogo.getImage(), (width - 110), (height - 110), null);
            }

            g.drawImage(imageBuffer, 0, 0, null);
            imageBuffer.flush();
        }
    }
}
