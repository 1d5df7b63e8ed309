package com.ralletor.util.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JList;
import javax.swing.KeyStroke;

public class UIUtils
{
   /**
    * Each call passes one of these values for pos and one for align. They are compared for
    * equality, not combined as bits.
    */
   public static final int ATTACH_TOP = 0;
   public static final int ATTACH_BOTTOM = 1;
   public static final int ATTACH_LEFT = 2;
   public static final int ATTACH_RIGHT = 4;
   /**
    * It should be set using
    * 
    * <code>
    *    list.getInputMap().put(ENTER, ENTER);
    *    list.getActionMap().put(ENTER, shotAction);
    *    list.addMouseListener(new ListActionController());
    * </code>
    *
    * Then you should remove action using
    * 
    * <code>
    *    list.getInputMap().put(ENTER, null);
    *    list.getActionMap().put(ENTER, null);
    *    for (MouseListener mouseListener : list.getListeners(MouseListener.class))
    *    {
    *       if (mouseListener instanceof ListActionController)
    *       {
    *          list.removeMouseListener(mouseListener);
    *       }
    *    }
    * </code>
    */
   public static final KeyStroke ENTER = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);


   /**
    * Thresholds on 0-255 channel values. The channel sum ranges from 0 to 765.
    */
   private static final int INTENSITY_THRESHOLD = 384;
   private static final int GREEN_THRESHOLD = 160;

   /**
    * Centers on the full screen size, ignoring insets. Example: an 800x600 component on a
    * 1920x1080 screen goes to (560, 240). An axis where the component is larger than the screen
    * gets 0.
    */
   public static void center(Component c)
   {
      Toolkit tk = Toolkit.getDefaultToolkit();
      Dimension d = tk.getScreenSize();
      double xCenter = d.getWidth() / 2;
      double yCenter = d.getHeight() / 2;
      d = c.getSize();
      double halfWidth = d.getWidth() / 2;
      double halfHeight = d.getHeight() / 2;
      
      int xPos = 0;
      int yPos = 0;
      if( xCenter > halfWidth )
      {
         xPos = (int)(xCenter - halfWidth);
      }
      if( yCenter > halfHeight )
      {
         yPos = (int)(yCenter - halfHeight);
      }
      c.setBounds(xPos, yPos, c.getWidth(), c.getHeight());
   }
   
   /**
    * Centers over the base component's bounds. Example: base at (100,100) sized 400x300 and a
    * 200x100 child give (200, 200). Only negative coordinates are clamped, to 0.
    */
   public static void center(Component componentToCenter, Component baseComponent)
   {
      Rectangle r = baseComponent.getBounds();
      Dimension d = componentToCenter.getSize();
      
      int xPos = (int)(r.getWidth()/2 - d.getWidth()/2);   
      int yPos = (int)(r.getHeight()/2 - d.getHeight()/2); 
      
      int startX = (int)(r.getX() + xPos);
      int startY = (int)(r.getY() + yPos);
      
      if( startX < 0 )
      {
         startX = 0;
      }
      if( startY < 0 )
      {
         startY = 0;
      }
      
      componentToCenter.setBounds(startX, startY, componentToCenter.getWidth(), 
         componentToCenter.getHeight());
   }
   
   /**
    * Places the child next to the main component on the side given by pos,
    * aligned as given by align, keeping it inside the screen insets.
    *
    * @param main The component to attach to
    * @param child The component to move
    * @param pos One of the ATTACH_* constants
    * @param align One of the ATTACH_* constants
    */
   public static void attachWindow(Component main, Component child, int pos, int align)
   {
      // Insets come from the default screen only, and all clamping below is against that screen.
      GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
      GraphicsDevice screen = ge.getDefaultScreenDevice();
      Insets scrInsets = Toolkit.getDefaultToolkit().getScreenInsets(
         screen.getDefaultConfiguration());
      Dimension scrDim = Toolkit.getDefaultToolkit().getScreenSize();

      int bottomLine = scrDim.height - scrInsets.bottom;
      int rightBorder = scrDim.width - scrInsets.right;

      int x = main.getX();
      int y = main.getY();

      // pos moves the child along one axis only. The other coordinate stays at main's position
      // unless align changes it.
      if (pos == ATTACH_TOP)
      {
         y = main.getY() - child.getHeight();
         y = y < scrInsets.top ? scrInsets.top : y;
      }
      else if (pos == ATTACH_BOTTOM)
      {
         // Example: bottomLine 1040, main at y 900 and height 100, child height 200. The child
         // would end at 1200, so it moves up to 840 and overlaps main.
         y = main.getY() + main.getHeight();
         if (y + child.getHeight() > bottomLine)
            y = bottomLine - child.getHeight();
      }
      else if (pos == ATTACH_LEFT)
      {
         x = main.getX() - child.getWidth();
         if (x < scrInsets.left)
            x = scrInsets.left;
      }
      else if (pos == ATTACH_RIGHT)
      {
         x = main.getX() + main.getWidth();
         if (x + child.getWidth() > rightBorder)
            x = rightBorder - child.getWidth();
      }

      // Align is applied after pos. When both act on the same axis, align wins. Align TOP and LEFT
      // are not clamped.
      if (align == ATTACH_TOP)
      {
         y = main.getY();
      }
      else if (align == ATTACH_BOTTOM)
      {
         y = main.getY() + main.getHeight() - child.getHeight();
         if (y < scrInsets.top)
            y = scrInsets.top;
      }
      else if (align == ATTACH_LEFT)
      {
         x = main.getX();
      }
      else if (align == ATTACH_RIGHT)
      {
         x = main.getX() + main.getWidth() - child.getWidth();
         if (x < scrInsets.left)
            x = scrInsets.left;
      }

      child.setBounds(x, y, child.getWidth(), child.getHeight());
   }

   /**
    * Navigates up to the hierarchy until it detects the Frame
    * that is the first parent of the given component, or
    * until it's clear that the component is not a child of the frame.
    * 
    * @param component The component for which the frame should be found
    * @return The frame of the component or <Strong>null</Strong> is not exists
    */
   public static Frame getFrame(Component component)
   {
      // Returns the component itself if it is a Frame. Null input, or no Frame up the parent
      // chain, gives null.
      Frame resultingFrame = null;

      while (component != null && resultingFrame == null)
      {
         if (component instanceof Frame)
            resultingFrame = (Frame)component;
         else
            component = component.getParent();
      }
      return resultingFrame;
   }

   /**
    * Navigates up to the hierarchy until it detects the Dialog
    * that is the first parent of the given component, or
    * until it's clear that the component is not a child of the dialog.
    * 
    * @param component The component for which the dialog should be found
    * @return The dialog of the component or <Strong>null</Strong> is not exists
    */
   public static Dialog getDialog(Component component)
   {
      Dialog resultingDialog = null;

      while (component != null && resultingDialog == null)
      {
         if (component instanceof Dialog)
            resultingDialog = (Dialog)component;
         else
            component = component.getParent();
      }
      return resultingDialog;
   }

   /**
    * Gets a contrasting color against the given color.
    * <code>
    * uRed + uGreen + uBlue > INTENSITY_THRESHOLD ||
    * uGreen > GREEN_THRESHOLD
    * ? Color.black : Color.white
    * </code>
    * @param color
    * @return The resulting color
    */
   public static Color getContrastingColor(Color color)
   {
      int uRed, uGreen, uBlue;
      uRed = color.getRed();
      uGreen = color.getGreen();
      uBlue = color.getBlue();
      // Black is chosen for an overall bright color or for strong green alone. Examples: (0,200,0)
      // sums to 200 but green exceeds 160, so black. (200,100,90) sums to 390, so black. (0,0,255)
      // gives white.
      if ((uRed + uGreen + uBlue) > INTENSITY_THRESHOLD)
      {
         return Color.BLACK;
      }
      else if (uGreen > GREEN_THRESHOLD)
      {
         return Color.BLACK;
      }
      else
      {
         return Color.WHITE;
      }
   }

   public static void addActionToList(JList list, Action action)
   {
      InputMap im = list.getInputMap();
      // This is the list's focused input map, so Enter triggers the action only while the list has
      // focus.
      im.put(ENTER, ENTER);
      list.getActionMap().put(ENTER, action);

      // Every call adds another ListActionController. removeActionFromList removes all of them.
      list.addMouseListener(new ListActionController());
   }

   public static void removeActionFromList(JList list)
   {
      InputMap im = list.getInputMap();
      // Putting null removes the binding rather than storing a null action.
      im.put(ENTER, null);
      list.getActionMap().put(ENTER, null);

      for (MouseListener mouseListener : list.getListeners(MouseListener.class))
      {
         if (mouseListener instanceof ListActionController)
         {
            list.removeMouseListener(mouseListener);
         }
      }
   }
}
