/*
 * Builds a panel of titled boxes, three per row, each holding one widget of this package set to a
 * sample range and value, and main shows it in a frame. ExampleGridPanel adds two grid elements to
 * a four by two grid before refreshing its layout.
 */
package com.ralletor.util.ui;

import com.ralletor.util.ui.catchooser.CategoryChooser;
import com.ralletor.util.ui.catchooser.DefaultCategoryChooserComponent;
import com.ralletor.util.ui.grid.Grid;
import com.ralletor.util.ui.grid.GridElement;
import com.ralletor.util.ui.grid.GridPanel;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Example program: puts the main widgets of this package on screen.
 */
public class WidgetExample extends JPanel {

    public WidgetExample() {
        // Zero rows lets the rows grow as needed, so the fourteen boxes fill five rows, the last
        // holding two.
        super(new GridLayout(0, 3));
        add("JValueSlider", new JValueSlider(SwingConstants.HORIZONTAL, 0, 100, 40));
        add("FloatSlider", new FloatSlider(SwingConstants.HORIZONTAL, 0, 10, 2.5f));
        add("JValueSpinnerSlider", new JValueSpinnerSlider(SwingConstants.HORIZONTAL, 0, 100, 60));
        add("Numeric 0..255", new NumericValidatingTextField(0, 255, 128));
        add("Decimal 0..10", new DecimalValidatingTextField(0, 10, 2.5));
        add("Hex 0..ff", new HexValidatingTextField(0, 255, 200));
        add("JIPPanel", new JIPPanel());
        add("JJogWheelButton", new JJogWheelButton("Jog", 0, -5, 5));
        add("ToolsetEntryField", new NumericToolsetEntryField(5, 0, 10));
        CategoryChooser chooser = new CategoryChooser();
        chooser.addItem(new DefaultCategoryChooserComponent("First"));
        chooser.addItem(new DefaultCategoryChooserComponent("Second"));
        chooser.setSelectedItem("First");
        add("CategoryChooser", chooser);
        PropertyPanel properties = new PropertyPanel();
        // Both pages are empty, so they get a fixed preferred size to give the property panel some
        // room.
        JPanel general = new JPanel(), advanced = new JPanel();
        general.setPreferredSize(new Dimension(120, 110));
        advanced.setPreferredSize(new Dimension(120, 110));
        properties.addItem("General", UIManager.getIcon("OptionPane.informationIcon"), general);
        properties.addItem("Advanced", UIManager.getIcon("OptionPane.warningIcon"), advanced);
        properties.selectItem("General");
        add("PropertyPanel", properties);
        HTMLPane html = new HTMLPane(false);
        html.showText("HTMLPane shows text and HTML pages");
        add("HTMLPane", html);
        add("BusyPanel", new BusyPanel("Working..."));
        add("GridPanel", new ExampleGridPanel());
    }

    /**
     * Passing a JComponent picks this method over Container.add(String, Component), so each widget
     * lands in its own panel with a titled border that shows its name.
     */
    private void add(String name, JComponent widget) {
        JPanel p = new JPanel();
        p.setBorder(BorderFactory.createTitledBorder(name));
        p.add(widget);
        add(p);
    }

    /** A grid of 4 by 2 cells holding two elements. */
    public static class ExampleGridPanel extends GridPanel {
        public ExampleGridPanel() {
            addGridElement(new GridElement());
            addGridElement(new GridElement());
            refreshLayout();
        }
        protected Grid createGrid() {
            // The grid has a margin of 5 pixels and 4 columns by 2 rows of 40 by 30 cells; at the
            // default zoom of 1.0 it measures 2*5+4*40+1 = 171 by 2*5+2*30+1 = 71 pixels.
            return new Grid(this, new Point(5, 5), 4, 2, 40, 30);
        }
        protected void showPopup(MouseEvent e) {
        }
    }

    public static void main(String[] args) {
        // The frame and its widgets are built on the Swing event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JFrame frame = new JFrame("Widget example");
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                // pack sizes the frame to the preferred sizes of the boxes.
                frame.setContentPane(new WidgetExample());
                frame.pack();
                frame.setVisible(true);
            }
        });
    }
}
