package com.ralletor.util.ui;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * JPanel to hold two columns of Toolset Entry Fields.
 */

public class ToolsetEntryPanel extends JPanel {

	//Reference container of all the entry fields.
  private List<Component> componentList = new ArrayList<Component>();
  private int leftMargin = 30, rightMargin = 20, hGap = 2, vGap = 2;
  
  /**
   * Creates the ToolsetEntryPanel.
   */
  public ToolsetEntryPanel() {
    super();
  }
  
  /**
   * Mainly used to create the panel and specify margins for the GUI
   * @param leftMargin_ Size of left part of the panel
   * @param rightMargin_ Size of the right part of the panel
   * @param hGap_ Size of the middle part of the panel if columns are needed
   * @param vGap_ Size of the middle part of the panel if a new row is needed
   */
  public ToolsetEntryPanel(int leftMargin_, 
                           int rightMargin_, 
                           int hGap_, 
                           int vGap_) {
    // This constructor builds no layout; the first add or setter call does.
    leftMargin = leftMargin_;
    rightMargin = rightMargin_;
    hGap = hGap_;
    vGap = vGap_;
  }
  
  /**
   * Needed to clear the component reference container. Used when the panel 
   * container will be used again.
   */
  public void cleanUp() {
    // Clears the entries but leaves the current display until the next rebuild.
    if (componentList != null) {
      componentList.clear();
    }
  }
  
  /**
   * Main method to show all the entries in the specific layout which is a two columns.
   * When there is no element to be displayed for a column, that area is filled with glue.
   */
  private void createUI() {
    // super.removeAll, because this.removeAll would also clear componentList.
    super.removeAll();
    this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    //left margin
    super.add(Box.createHorizontalStrut(leftMargin));
    //alocates a JPanel to hold the entries
    JPanel j = new JPanel();
    int size = componentList.size();
    int halfOfSize = size / 2;
    //if the number of entries are odd, one entry will not have a partner
    if (size % 2 > 0) { halfOfSize++; }
    //2nd argument of the GridLayout determines how many columns should be used
    j.setLayout(new GridLayout(halfOfSize, 2, hGap, vGap));
    //fill every cell of the grid, using glue where there is no entry
    for (int i = 0; i < halfOfSize * 2; i++) { 
      if (i < size) {
        j.add(componentList.get(i));
      } else {
        j.add(Box.createHorizontalGlue());
      }
    }
    //add the entries to the major panel
    super.add(j);
    super.add(Box.createHorizontalStrut(rightMargin));
    // Trailing glue takes the extra width, keeping the grid on the left.
    super.add(Box.createHorizontalGlue());
    this.invalidate();
    this.repaint();
  }
  
  /**
   * Sets the left margin of the panel. Used when the frame will be viewed. 
   * Good selection of a margin for better view of the panel.
   * @param l Size value for the left margin.
   */
  public void setLeftMargin(int l) {
    leftMargin = l; 
    createUI();
  }
  
  /**
   * Returns the left margin size.
   * @return Size of the left margin.
   */
  public int getLeftMargin() {
    return leftMargin;
  }
  
  /**
   * Sets the right margin of the panel. Used when the frame will be viewed. 
   * Good selection of a margin for better view of the panel
   * @param r Size value for the right margin.
   */
  public void setRightMargin(int r) {
    rightMargin = r; 
    createUI();
  }
  
  /**
   * Returns the right margin size.
   * @return Size of the right margin.
   */
  public int getRightMargin() {
    return rightMargin; 
  }
  
  /**
   * Size of the distance between the two columns.
   * @param h Distance between the two columns.
   */
  public void setHGap(int h) {
    hGap = h;
    createUI();
  }
  
  /**
   * Returns the horizontal gap size.
   * @return Horizontal gap value
   */
  public int getHGap() {
    return hGap; 
  }
  
  /**
   * Size of the distance between the two rows.
   * @param v Distance between the two rows.
   */
  public void setVGap(int v) {
    vGap = v;
    createUI();
  }
  
  /**
   * Returns the vertical gap size.
   * @return Vertical gap value
   */
  public int getVGap() {
    return vGap; 
  }
  
  protected void finalize() throws java.lang.Throwable {
    this.removeAll();
  }
  
  /**
   * A null entry becomes a 10 px strut that still takes up a cell. Every add rebuilds the display.
   */
  public Component add(Component c) {
    if (c == null) {
      c = Box.createHorizontalStrut(10);
    }
    //add the entry into the internal container
    componentList.add(c);
    createUI();
    return c;
  }
  
  /**
   * The list change shows up only at the next rebuild by add or a margin or gap setter.
   */
  public void remove(Component c) {
  	//remove entry in the internal container
    componentList.remove(c);
  	//remove the entry from the display panel
    super.remove(c);
  }
  
  /**
   * Same rule as remove(Component): the list change shows up only at the next rebuild.
   */
  public void remove(int i) {
    Component c = componentList.remove(i);
    super.remove(c);
  }
  
  /**
   * Also clears componentList, so later rebuilds start empty.
   */
  public void removeAll() {
    componentList.clear();
    super.removeAll();
  }

}//ToolsetEntryPanel
