/*
 * Draws a fixed-size image button with a raised 3D frame while the mouse is over it, a sunken one
 * while pressed, and a grayed copy of the image when disabled. It listens to its own mouse events
 * and keeps rollover and press state in its own button model, which paint reads. A release fires
 * the action and the listeners only if the model is still pressed, so leaving the button before
 * releasing cancels the click.
 */
package com.ralletor.util.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.DefaultButtonModel;
import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class ToolsetIconButton extends AbstractButton implements MouseListener
{
   /**
    * Inset of the image from the top-left corner; the rollover frame starts one pixel outside it.
    */
   private static final int IMAGE_BORDER = 2;

   private Action action;

   private Image image;

   private Image disabledImage;

   private ButtonModel model;

   private Color baseColor;

   public ToolsetIconButton(String imagepath)
   {
      ImageIcon icon = ImageLoader.getImageIcon(imagepath);
      if (icon != null)
         image = icon.getImage();
      initUI();
      addMouseListener(this);
   }

   /**
    * The image comes from the action's small icon, which must be an ImageIcon; the tooltip prefers
    * the long description over the short one.
    */
   public ToolsetIconButton(Action action)
   {
      this.action = action;
      ImageIcon icon = (ImageIcon)action.getValue(Action.SMALL_ICON);
      if (icon == null)
         throw new IllegalArgumentException(action.getClass().getName()
            + "' does not contain an icon image.");
      image = icon.getImage();
      initUI();
      if (action.getValue(Action.LONG_DESCRIPTION) != null)
         setToolTipText((String)action.getValue(Action.LONG_DESCRIPTION));
      else if (action.getValue(Action.SHORT_DESCRIPTION) != null)
         setToolTipText((String)action.getValue(Action.SHORT_DESCRIPTION));
      setAction(action);
      addMouseListener(this);
   }

   private void initUI()
   {
      setModel(model = new DefaultButtonModel());
      ImageIcon disabledIcon = new ImageIcon(GrayFilter.createDisabledImage(image));
      disabledImage = disabledIcon.getImage();

      // Adds 8 pixels on each axis and pins every size to the result; a 16x16 image gives a 24x24
      // button.
      int totalBorder = 8;
      Dimension d = new Dimension(image.getWidth(this) + totalBorder, image.getHeight(this)
         + totalBorder);

      setSize(d);
      setPreferredSize(d);
      setMaximumSize(d);
      setMinimumSize(d);

      // Look-and-feel label background; draw3DRect derives the frame's light and dark edges from
      // this color.
      baseColor = new JLabel().getBackground();
   }

   public void setIcon(Icon defaultIcon)
   {
      if (defaultIcon instanceof ImageIcon)
         image = ((ImageIcon)defaultIcon).getImage();
      super.setIcon(defaultIcon);
   }

   public void setImage(ImageIcon icon)
   {
      image = icon.getImage();
   }

   public void setEnabled(boolean b)
   {
      super.setEnabled(b);
      revalidate();
      repaint();
   }

   public void paint(Graphics g)
   {
      Image img = isEnabled() ? image : disabledImage;
      int imgW = img.getWidth(this);
      int imgH = img.getHeight(this);

      g.setColor(baseColor);

      if (isEnabled() && model.isRollover())
      {
         // For a 16-pixel image the frame spans pixels 1 to 21 around the image, which is drawn
         // from 2 to 18.
         g.draw3DRect(IMAGE_BORDER - 1, IMAGE_BORDER - 1, imgW + (2 * IMAGE_BORDER), imgH + (2 * IMAGE_BORDER),
            !model.isPressed());
      }

      g.drawImage(img, IMAGE_BORDER, IMAGE_BORDER, imgW, imgH, this);
   }

   public void mouseClicked(MouseEvent e)
   {
   }

   public void mouseEntered(MouseEvent e)
   {
      model.setRollover(true);
      revalidate();
      repaint();
   }

   public void mouseExited(MouseEvent e)
   {
      model.setRollover(false);
      // Clearing pressed here means a release outside the button fires nothing.
      model.setPressed(false);
      revalidate();
      repaint();
   }

   public void mousePressed(MouseEvent e)
   {
      model.setPressed(true);
      revalidate();
      repaint();
   }

   public void mouseReleased(MouseEvent e)
   {
      if (!isEnabled())
         return;

      if (model.isPressed())
      {
         ActionEvent event = new ActionEvent(this, e.getID(), getActionCommand());
         // setAction also registered the action as an ActionListener, so it is called directly
         // here and skipped in the loop, running once per release.
         if (action != null)
            action.actionPerformed(event);
         ActionListener[] listeners = listenerList.getListeners(ActionListener.class);
         for (int i = 0; i < listeners.length; i++)
         {
            if (listeners[i] != action)
               listeners[i].actionPerformed(event);
         }
      }
      model.setPressed(false);
      revalidate();
      repaint();
   }
}
