package com.ralletor.util.ui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

/**
 * A Labled Component which has a gradient background.
 */
public class JGradientLabel extends JLabel
{
    private Color m_startColor = null;
    private Color m_stopColor = null;

    /**
     * Creates a Component with a background with the start and stopcolor.
     */
    public JGradientLabel(Color startColor, Color stopColor)
    {
        JGradientLabel.this.m_startColor = startColor;
        JGradientLabel.this.m_stopColor = stopColor;
    }

    /**
     * Creates a Labled Component with a background with the start and stopcolor.
     */
    public JGradientLabel(String text, Color startColor, Color stopColor)
    {
        super(text);
        JGradientLabel.this.m_startColor = startColor;
        JGradientLabel.this.m_stopColor = stopColor;
    }

    /**
     * Fills the Component with the gradient color and adds the text to the component.
     */
    public void paint(Graphics g)
    {
        final Graphics2D graph = (Graphics2D) g;
        // Vertical gradient from the top edge to the bottom. Both colors must be non-null, or
        // GradientPaint throws.
        graph.setPaint(new GradientPaint(0.0f, 0.0f, JGradientLabel.this.m_startColor, 0.0f, this.getSize().height, JGradientLabel.this.m_stopColor));
        graph.fillRect(0, 0, this.getSize().width, this.getSize().height);
        // The text is painted over the gradient. An opaque label would paint its background over
        // the gradient.
        super.paint(graph);
    }
}
