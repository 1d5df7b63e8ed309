/*
 * Builds a panel with a PropertyChooser on the left and, on the right, a title label above a
 * card-layout container that shows one registered JPanel at a time. addItem registers a name with
 * the chooser and as a card. An action from the chooser, or a direct call to selectItem, switches
 * to that card and sets the title to the name. It then tells each registered PropertyPanelListener
 * the previous and the new panel. The panels map and activePanel keep track of the shown panel so
 * that listeners get panel objects rather than names.
 */
package com.ralletor.util.ui;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JPanel;

public class PropertyPanel extends JPanel
 implements ActionListener{

  private static final long serialVersionUID = -8746728741937161377L;
  private PropertyChooser chooser = null;
  private JPanel container = null;
  private CardLayout cardLayout = null;
  private JGradientLabel titleLabel = null;
  private HashMap<String, JPanel> panels = new HashMap<String, JPanel>();
  private List<PropertyPanelListener> listeners = new ArrayList<PropertyPanelListener>();
  private JPanel activePanel;
  
  public PropertyPanel() {
    super();
    initUI();
  }
  
  public void initUI(){
    setLayout(new GridBagLayout());
    int row = 0;
    
    chooser = new PropertyChooser();
    chooser.addActionListener(this);
    
    titleLabel = new JGradientLabel(Color.WHITE, Color.WHITE.darker().darker());
    // Scaling the derived font by 1.2 makes the title a fifth larger; for example, a 12 point
    // label font renders at 14.4 points.
    Font font = titleLabel.getFont().deriveFont(AffineTransform.getScaleInstance(1.2, 1.2));
    
    titleLabel.setFont(font);
    titleLabel.setForeground(Color.WHITE);
    
    cardLayout = new CardLayout();
    container = new JPanel(cardLayout);
    
    //construct ui
    add(chooser, new GridBagConstraints(0, row,1,2, 0.0,0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
        new Insets(0,0,0,0), 0, 0));
    
    // The chooser, added just above, spans two rows in column 0, so it sits beside both the title
    // (row 0) and the card container (row 1) in column 1.
    add(titleLabel, new GridBagConstraints(1, row,1,1, 0.0,0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
        new Insets(0,0,0,0), 0, 0));
    
    row++;
    add(container, new GridBagConstraints(1, row,1,1, 0.0,0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
        new Insets(0,0,0,0), 0, 0));
    
    Component component = Box.createGlue();
    row++;
    // Only this glue has nonzero weights, so it takes all extra space and keeps the chooser, title
    // and cards at their preferred sizes in the top-left corner.
    add(component, new GridBagConstraints(2, row,1,1, 1.0,1.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
        new Insets(0,0,0,0), 0, 0));
  }
  
  /**
   * The same name serves as the chooser item, the card name and the map key, and selectItem relies
   * on all three matching.
   */
  public void addItem(final String name, Icon icon, JPanel panel){
    chooser.addItem(name, icon);
    container.add(panel, name);
    panels.put(name, panel);
  }
  
  protected JPanel getContainer() {
    return container;
  }

  public void actionPerformed(ActionEvent event) {
    if(event.getSource() == chooser){
      // The action command is used as the card name, so a panel is shown only when the command
      // equals a name passed to addItem.
      String selection = event.getActionCommand();
      selectItem(selection);
    }
  }
  
  public void selectItem(String selection){
    // The previous panel is read before activePanel is replaced, and it is null on the first
    // selection. An unknown name gives listeners a null new panel and leaves CardLayout on its
    // current card, but the title still changes.
    JPanel oldPanel = activePanel;
    activePanel = panels.get(selection);
    cardLayout.show(container, selection);
    titleLabel.setText(selection);
    
    //notify listeners
    for (PropertyPanelListener l : listeners) {
      l.onPanelSelectionChanged(oldPanel, activePanel);
    }
  }
    
  public void setChooserTitle(String title){
    chooser.setTitle(title);
  }
  
  public void addListener(PropertyPanelListener listener){
    listeners.add(listener);
  }
}
