package com.ralletor.util.ui.decorator;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Paints a vertical gradient over a component, e.g. a tool bar or a banner.
 */
public class GradientPainter {

    /**
     * Paints the whole component, from the top colour at its top edge to the
     * bottom colour at its bottom edge.
     */
    public void paint(Graphics g, Component component, Color top, Color bottom) {
        paint(g, component, 0, 0, 0, component.getHeight(), top, bottom);
    }

    /**
     * Paints the band between y1 and y2 over the full width of the component,
     * with a gradient from color1 at x1,y1 to color2 at x2,y2.
     */
    public void paint(Graphics g, Component component, int x1, int y1, int x2, int y2, Color color1, Color color2) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setPaint(new GradientPaint(x1, y1, color1, x2, y2, color2));
        g2.fillRect(0, Math.min(y1, y2), component.getWidth(), Math.abs(y2 - y1));
        g2.dispose();
    }

    /**
     * Returns the colour half way between the given one and white, with the
     * same alpha. Unlike {@link Color#brighter()} it also lightens black and
     * keeps light colours from turning plain white.
     */
    public static Color brighter(Color color) {
        return new Color(color.getRed() + (255 - color.getRed()) / 2,
                         color.getGreen() + (255 - color.getGreen()) / 2,
                         color.getBlue() + (255 - color.getBlue()) / 2,
                         color.getAlpha());
    }
}
