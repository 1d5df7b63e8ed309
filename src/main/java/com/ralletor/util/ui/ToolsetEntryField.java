/*
 * Paints a rounded field that shows a text between a minus icon and a plus icon, and it is sized
 * from the font metrics, the column count and the icon dimensions. Moving the mouse over an icon
 * swaps in its enabled image. Pressing an icon sets a pressed flag and starts one
 * ContinuousUpdater thread, which calls fireMinusChanged or firePlusChanged every updateTimeout
 * milliseconds while that icon stays both pressed and hovered. Double-clicking the text shows a
 * hidden JTextField on top of it; Enter or loss of focus copies the edit back into text and calls
 * textChanged. Subclasses supply the three abstract hooks.
 */
package com.ralletor.util.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public abstract class ToolsetEntryField extends JComponent implements MouseListener, MouseMotionListener, FocusListener, KeyListener {
  
  //some constants
  private final static int ROUND_RECT_HOR  = 10;
  private final static int ROUND_RECT_VERT = 10;
  
  //some defaults
  private static Color DEFAULT_BACKGROUND_COLOR;
  private static Font DEFAULT_TEXT_FONT;
  private static javax.swing.ImageIcon DEFAULT_MINUS_ENABLED;
  private static javax.swing.ImageIcon DEFAULT_MINUS_DISABLED;
  private static javax.swing.ImageIcon DEFAULT_PLUS_DISABLED;
  private static javax.swing.ImageIcon DEFAULT_PLUS_ENABLED;
  
  static {
    //load the ui defaults and the icons
    JLabel label = new JLabel();
    DEFAULT_BACKGROUND_COLOR = new Color(214, 219, 191);
    // The font of a plain JLabel is used, so the field matches the look-and-feel label font.
    DEFAULT_TEXT_FONT = label.getFont();
    DEFAULT_MINUS_DISABLED = ImageLoader.getImageIcon( "/images/toolset_entryfield_minus_disabled.gif" );
    DEFAULT_MINUS_ENABLED = ImageLoader.getImageIcon( "/images/toolset_entryfield_minus_enabled.gif" );
    DEFAULT_PLUS_DISABLED = ImageLoader.getImageIcon( "/images/toolset_entryfield_plus_disabled.gif" );
    DEFAULT_PLUS_ENABLED = ImageLoader.getImageIcon( "/images/toolset_entryfield_plus_enabled.gif" );
  }
  
  //Actual values
  private Color backgroundColor;
  private Color normalTextColor;
  private Font textFont;
  private String text = ""; //the text being shown
  private int colWidth = 10; //displayed size in columns
  /**
   * Zero means getTextFieldWidth derives the width from colWidth instead.
   */
  private int textFieldWidth = 0; //maximum number of pixel to show as text
  
  //Text alignment, one of SwingConstants LEFT (default), CENTER or RIGHT
  private int textAlignment = SwingConstants.LEFT;
    
  //rounded corners size
  private int roundRectHorSize = ROUND_RECT_HOR;
  private int roundRectVertSize = ROUND_RECT_VERT;
  
  //icons & other stuff
  protected ImageIcon iconMinusEnabled;
  protected ImageIcon iconMinusDisabled;
  protected ImageIcon iconPlusEnabled;
  protected ImageIcon iconPlusDisabled;
  
  //actual state of mouse
  protected volatile boolean mouseOverMinus;
  protected volatile boolean mouseOverPlus;
  
  //Flag for mouse pressed state
  protected volatile boolean minusPressed;
  protected volatile boolean plusPressed;
  
  //thread for pushing the buttons even if mouse hasn't moved
  private int updateTimeout = 100;
  /**
   * This field is also the stop signal: ContinuousUpdater loops only while this field still
   * references that thread.
   */
  private volatile ContinuousUpdater updaterThread;
  /**
   * fireValueChanged iterates over a clone of this list, so listeners may add or remove listeners
   * while being notified.
   */
  private ArrayList listeners = new ArrayList();
  
  private JTextField tf = new JTextField(text);
  
  public ToolsetEntryField() {
    this(null, 10);
  }
  
  public ToolsetEntryField(String text, int columns){
    super();
    
    // initUI must run first because setText and setColumns lead into calcComponentSize, which
    // reads textFont and the disabled icons.
    initUI();
    
    if(text != null){
      setText(text);
    }
    setColumns(columns);
    addMouseListener(this);
    addMouseMotionListener(this);
    addFocusListener(this);
    tf.setVisible(false);
    tf.addKeyListener(this);
    // Losing focus in the editor commits its text, just as Enter does.
    tf.addFocusListener(new FocusAdapter(){
      public void focusGained(FocusEvent e) {
        mouseOverMinus = false;
        mouseOverPlus = false;
      }
      public void focusLost(FocusEvent e) {
        mouseOverMinus = false;
        mouseOverPlus = false;
        validateTextField();
      }
    });
    add(tf);
    // With a null layout the editor has no size of its own; paintComponent places it with
    // setBounds each time it is painted.
    setLayout(null);
  }

  /**
   * The visibility check makes a second commit do nothing. After Enter hides the editor, the
   * focusLost that follows finds it invisible and does not call textChanged again.
   */
  private void validateTextField() {
    if (tf.isVisible()) {
      text = tf.getText();
      textChanged();
      tf.setVisible(false);
    }
    
  }

  public void focusGained(FocusEvent e) {
    
  }

  public void focusLost(FocusEvent e) {
    mouseOverMinus = false; 
    mouseOverPlus = false;
  }

  public void keyPressed(KeyEvent e) {
  }

  public void keyReleased(KeyEvent e) {
  }

  public void keyTyped(KeyEvent e) {
    char c = e.getKeyChar();
    if (c == '\n') {
      // Enter hit. Validate the element.
      validateTextField();
    }
  }

  /**
   * Only a double click between the icons opens the editor, and it opens filled with the current
   * text.
   */
  public void mouseClicked(MouseEvent e) {
    if (e.getClickCount() == 2) {
      if (isMouseOnText(e)) {
        tf.setText(text);
        tf.setVisible(true);
        tf.requestFocus();
        repaint();
      }
    }
  }

  /**
   * Hover flags are updated during a drag too. Dragging off a pressed icon pauses the repeating,
   * and dragging back onto it resumes it.
   */
  public void mouseDragged(MouseEvent e) {
    mouseOverMinus = isMouseOnIcon( true, e );
    mouseOverPlus = isMouseOnIcon( false, e );
    repaint();
    adjustCursor();
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
    mouseOverMinus = false;
    mouseOverPlus = false;
    adjustCursor();
    repaint();
  }

  public void mouseMoved(MouseEvent e) {
    mouseOverMinus = isMouseOnIcon( true, e );
    mouseOverPlus = isMouseOnIcon( false, e );
    repaint();
    adjustCursor();
  }

  /**
   * Pressing an icon while editing copies the editor text into text and hides the editor without
   * calling textChanged. The later focusLost then finds the editor invisible and does nothing.
   */
  public void mousePressed(MouseEvent e) {
    if (isMouseOnIcon(true ,e)) {
      if (tf.isVisible()) {
        text = tf.getText();
        tf.setVisible(false);
      }
      onButtonPressed(true,e);
    } else if( isMouseOnIcon( false ,e )) {
      if (tf.isVisible()) {
        text = tf.getText();
        tf.setVisible(false);
      }
      onButtonPressed(false,e);
    }
    
    requestFocus();
  }
  
  /**
   * Release clears the flag of the pressed icon, also when the mouse has left it. With Shift held
   * the flag stays set, so repeating continues whenever the mouse is over that icon.
   */
  public void mouseReleased(MouseEvent e) {
    if (minusPressed)
      onButtonReleased(true,e);
    if (plusPressed)
      onButtonReleased(false,e);
  }
  
  /**
   * Each instance starts from the shared class defaults, and the constructor may then override the
   * columns.
   */
  private void initUI(){
    backgroundColor = DEFAULT_BACKGROUND_COLOR;
    normalTextColor = Color.BLACK;
    textFont = DEFAULT_TEXT_FONT;
    iconMinusEnabled = DEFAULT_MINUS_ENABLED;
    iconMinusDisabled = DEFAULT_MINUS_DISABLED;
    iconPlusEnabled = DEFAULT_PLUS_ENABLED;
    iconPlusDisabled = DEFAULT_PLUS_DISABLED;    
    setColumns(10);
    recalcComponentSize();
  }
  
  /**
   * These overrides use the field's own font and color fields, which the painting and sizing code
   * read in place of the JComponent properties.
   */
  public Font getFont() {
    return textFont;
  }
  
  public void setFont(Font font) {
    textFont = font;
    recalcComponentSize();
    repaint();
  }
  
  public Color getBackground() {
    return backgroundColor;
  }
  
  public void setBackground(Color color) {
    backgroundColor = color;
    repaint();
  }
  
  public java.awt.Color getTextColor(){
    return normalTextColor;
  }
  
  public void setTextColor(final java.awt.Color color){
    normalTextColor = color;
    repaint();
  }
  
  protected String getText(){
    return text;
  }
  
  /**
   * This only repaints. It neither calls textChanged nor recomputes the preferred size.
   */
  protected void setText(String s){
    text = s;

    repaint();
  }
  
  public int getTextAlignment() {
    return textAlignment;
  }
  
  public void setTextAlignment(final int alignment) {
    this.textAlignment = alignment;
    repaint();
  }

  public int getColumns(){
    return colWidth;
  }
  
  public void setColumns(final int columns){
    colWidth = columns;
    textFieldWidth = 0; //will be recalculated
    recalcComponentSize();
    repaint();
  }
  
  public int getRoundCornerWidth(){
    return roundRectHorSize;
  }
  
  /**
   * set horizontal (X) length of the round corners of the surrounding
   * rounded rectangle.
   * @param width the length of the corner in pixels
   */
  public void setRoundCornerWidth(final int width){
    roundRectHorSize = width;
    recalcComponentSize();
    repaint();
  }
  
  public int getRoundCornerHeight(){
    return roundRectVertSize;
  }
  
  public void setRoundCornerHeight(final int height){
    roundRectVertSize = height;
    recalcComponentSize();
    repaint();
  }
  
  /**
   * The text starts after the left corner and the minus icon. For a 10 pixel corner and a 12 pixel
   * icon, it starts at 23 plus the alignment offset from calcTextPosition.
   */
  public void paintComponent( final Graphics g ){
		super.paintComponent(g);
		final Graphics2D g2 = (Graphics2D) g;
    Dimension d = calcComponentSize();
    
    //first, create the surrounding, rounded rectangle
    g2.setColor(backgroundColor);
    final RoundRectangle2D roundRect = 
      new RoundRectangle2D.Double(0.0, 0.0, d.width, d.height, roundRectHorSize,
                                  roundRectVertSize);
    g2.fill(roundRect);
    
    //second, choose the icons
    int x = roundRectHorSize;
    final ImageIcon minus = mouseOverMinus ? iconMinusEnabled : iconMinusDisabled;
    final ImageIcon plus = mouseOverPlus ? iconPlusEnabled : iconPlusDisabled;
    x += minus.getIconWidth() + 1;
    
    //third, draw the text and the icons.
    g2.setColor(normalTextColor);
    g2.setFont(textFont);
    Point p = calcTextPosition();
    g2.drawString(calcTextToShow(), x+p.x, p.y);
    Rectangle r1 = calcIconPosition(true);
    g2.drawImage(minus.getImage(), r1.x, r1.y, this);
    Rectangle r2 = calcIconPosition( false );
    g2.drawImage(plus.getImage(), r2.x, r2.y, this);
    
    if (tf.isVisible()) {
      // The editor covers the span from the minus icon to the left edge of the plus icon, measured
      // as the distance between their x positions.
      tf.setBounds(minus.getIconWidth() + 2, 2, r2.x - r1.x, d.height - 2);
    }
    
  }
  
  /**
   * For example, with an 'O' that is 8 pixels wide and 10 columns, the text area is 80 pixels.
   */
  protected int getTextFieldWidth(){
    if(textFieldWidth == 0){
      FontMetrics metrics = getFontMetrics(textFont);
      return metrics.charWidth('O') * colWidth;
    }else{
      return textFieldWidth;
    }
  }
  
  protected void setTextFieldWidth(final int width){
    textFieldWidth = width;
  }
  
  private void adjustCursor(){
    if( !mouseOverMinus && !mouseOverPlus )
      setCursor( Cursor.getPredefinedCursor(  Cursor.DEFAULT_CURSOR ) );
    else
      setCursor( Cursor.getPredefinedCursor(  Cursor.HAND_CURSOR ) );
  }
  
  /**
   * Height is the tallest of the text and the two icons plus 2. For a 15 pixel text with 12 pixel
   * icons that gives 17. Width is the text area plus both icon widths, 2 pixels and both corners,
   * so 80+12+12+2+20 gives 126. Only the disabled icons' sizes are used.
   */
  private Dimension calcComponentSize(){
    FontMetrics metrics = getFontMetrics(textFont);
    
    final int textHeight = metrics.getHeight();
    final int iconMinusHeight = iconMinusDisabled.getIconHeight();
    final int iconPlusHeight = iconPlusDisabled.getIconHeight();
    
    int height = Math.max(iconMinusHeight, iconPlusHeight);
    height = Math.max(height, textHeight);
    //add 2 pixels (=1 top +1 bottom)
    height += 2;
    
    //Calculate the width
    int width = getTextFieldWidth();
    width += iconMinusDisabled.getIconWidth();
    width += iconPlusDisabled.getIconWidth();
    width += 2; //2 pixels
    //add the space that the round rect takes behind and before the
    //text part
    width += 2 * roundRectHorSize;
    
    return new Dimension(width, height);
  }
  
  /**
   * Calculates the text to show in the textfield
   * based upon the space and the other icons.
   */
  private String calcTextToShow(){
    String textToShow = text;
    FontMetrics metrics = getFontMetrics(textFont);
    int width = getTextFieldWidth() + 16;
    int stringWidth = metrics.stringWidth(textToShow);
    while(stringWidth > width){
      
      if(textAlignment == SwingConstants.RIGHT){
        if(textToShow.length() <= 1){
          return null;
        }
        textToShow = textToShow.substring(1);
      }else{
        if(textToShow.length() <= 1){
          return null;
        }
        textToShow = textToShow.substring(0, textToShow.length()-1);
      }
      
      stringWidth = metrics.stringWidth(textToShow);
    }//while
    
    return textToShow;
  }
  
  private void recalcComponentSize(){
    Dimension d = calcComponentSize();
    // The preferred size is one pixel larger than the painted rectangle on each side.
    d.width += 2; //for making space to make a round rect visible
    d.height += 2; //for making space to make a round rect visible
    setPreferredSize(d);
  }
  
  /**
   * The y value is the baseline, placed at the bottom of the computed height minus the font
   * descent. CENTER offsets by half the free space of the full text, so an 80 pixel area with 40
   * pixels of text gives 20. RIGHT uses the width of the trimmed text and places x at the area
   * width when nothing is shown.
   */
  private Point calcTextPosition(){
    Dimension d = calcComponentSize();
    
    FontMetrics metrics = getFontMetrics(textFont);
    int fieldSize = getTextFieldWidth();
    int stringWidth = metrics.stringWidth(text);
    
    int x = 0;
    int y = d.height - metrics.getDescent();
    if(textAlignment == SwingConstants.CENTER){
      if(stringWidth < fieldSize){
        x += (fieldSize - stringWidth) / 2;
      }
    }else if(textAlignment == SwingConstants.RIGHT){
      String shown = calcTextToShow();
      x = fieldSize - (shown == null ? 0 : metrics.stringWidth(shown));
    }
    
    return new Point(x, y);
  }
  
  /**
   * The minus icon sits right after the left corner, and the plus icon after the minus icon and
   * the text area. Each is centered vertically and moved down 2 pixels, so a 12 pixel icon in a 17
   * pixel field gets y = 2 + 2 = 4.
   */
  private Rectangle calcIconPosition(boolean minus ){
    ImageIcon minusImage = mouseOverMinus ? iconMinusEnabled : iconMinusDisabled;
    ImageIcon plusImage = mouseOverPlus ? iconPlusEnabled : iconPlusDisabled;
    ImageIcon icon = (minus ? minusImage : plusImage);

    Dimension d = calcComponentSize();
    
    int x = roundRectHorSize;
    int y = (d.height - icon.getIconHeight()) / 2;
    
    if( !minus ){
      x += minusImage.getIconWidth();
      x += getTextFieldWidth();
    }
    
    Rectangle r = new Rectangle(x, y + 2, icon.getIconWidth(),
                                icon.getIconHeight());
    return r;
  }
  
  private boolean isMouseOnIcon( boolean minus, MouseEvent e ){
    Rectangle r = calcIconPosition(minus);
    return r.contains(e.getX(), e.getY());
  }
  
  /**
   * The x position must lie strictly between the left edges of the two icons and outside both icon
   * rectangles.
   */
  private boolean isMouseOnText( MouseEvent e ) {
    Rectangle minRect = calcIconPosition( true );
    Rectangle plusRect = calcIconPosition( false );
    boolean b = false;
    
    int x = e.getX();
    
    if( x > minRect.x && x < plusRect.x) {
      b = true;
      b &= !isMouseOnIcon( true, e );
      b &= !isMouseOnIcon( false, e );
    }
    
    return b;
  }
  
  /**
   * Pressing one button clears the other's flag. Only the first press creates the updater, and
   * that thread keeps looping and sleeping after release until removeNotify clears updaterThread.
   */
  protected void onButtonPressed( boolean btnMinus, MouseEvent e ){
    if( btnMinus ){
      minusPressed = true;
      plusPressed = false;
    }else{
      plusPressed = true;
      minusPressed = false;
    }

    if( updaterThread == null ){
      updaterThread = new ContinuousUpdater();
      updaterThread.start();
    }
  }
  
  /**
   * Clearing the field first makes the loop condition fail. The interrupt ends the sleep early,
   * and the caught exception lets the loop exit on its next check.
   */
  public void removeNotify() {
    ContinuousUpdater t = updaterThread;
    updaterThread = null;
    if( t != null ){
      t.interrupt();
    }
    super.removeNotify();
  }
  
  /**
   * Holding Shift on release keeps the pressed flag set, so repeating resumes whenever the mouse
   * is back over that icon.
   */
  protected void onButtonReleased( boolean btnMinus, MouseEvent e ){
    if( !e.isShiftDown() ){
      if( btnMinus ){
        minusPressed = false;
      }else{
        plusPressed = false;
      }
    }
  }
  
  /**
   * A listener that is already registered is not added again.
   */
  public void addChangeListener( ToolsetEntryFieldChangeListener listener ){
    if( !listeners.contains( listener ) )
      listeners.add(listener);
  }

  public void removeChangeListener( ToolsetEntryFieldChangeListener listener ){
    listeners.remove( listener );
  }
  
  protected void fireValueChanged(){
    ArrayList copy = null;

    synchronized( listeners ){
      // The clone is taken while holding the lock, and listeners are then called outside it.
      copy = (ArrayList) listeners.clone();
    }
    
    for( int i = 0; i < copy.size(); i++ )
      ((ToolsetEntryFieldChangeListener)copy.get(i)).onValueChanged( this );
  }
  
  /**
   * Called after an edit has been copied from the editor into text.
   */
  protected abstract void textChanged();
  
  /**
   * The updater thread calls this method and its plus counterpart, not the event dispatch thread.
   * An exception from either clears both pressed flags, which stops repeating until the next
   * press.
   */
  protected abstract void fireMinusChanged() throws Exception;
  
  protected abstract void firePlusChanged() throws Exception;
  
  protected class ContinuousUpdater extends Thread{
    public ContinuousUpdater(){
      super( "ContinuousUpdater" );
    }
    
    /**
      * When overriding this be sure to call super.run() otherwise nothing will
      * happen.
      */
    public void run(){
      // The identity check ends this loop once removeNotify sets updaterThread to null or another
      // thread.
      while( updaterThread == this ){
        try {
          if ( minusPressed && mouseOverMinus ) {
            fireMinusChanged();
          } else if ( plusPressed && mouseOverPlus ) {
            firePlusChanged();
          }
          // With the default 100 ms timeout a held and hovered button fires about ten times a
          // second.
          Thread.sleep( updateTimeout );
        } catch ( Exception ex ) {
          minusPressed = plusPressed = false;
        }
      }
    }
  }

}
