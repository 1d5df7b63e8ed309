/*
 * Recolors a text field after document inserts and removals according to validateValue, and shows
 * the validation message as its tooltip while the text is invalid. Document events run
 * onTextChanged, which sets colors from the enabled, error and editable states and may post the
 * tooltip. The hasChanged flag, set by edits and cleared on focus gain, decides whether Enter or
 * focus loss passes the text to the registered TextChangeListeners. Subclasses change the rule by
 * overriding validateValue and throwing an exception whose message becomes the tooltip.
 */
package com.ralletor.util.ui;

import com.ralletor.util.ui.cleanable.CleanablePanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.ToolTipManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 *  A text field that can display its content in different colors
 *  and can run validation when it's content changes
 */
public class ValidatingTextField extends JTextField implements DocumentListener,
   KeyListener, CleanablePanel
{
   private static final long serialVersionUID = 5307644758200575515L;

   private static Color DEFAULT_VALID_FOREGROUND;
   private static Color DEFAULT_VALID_BACKGROUND;

   private static Color DEFAULT_DISABLED_FOREGROUND;
   private static Color DEFAULT_DISABLED_BACKGROUND;

   private static Color DEFAULT_NON_EDITABLE_FOREGROUND;
   private static Color DEFAULT_NON_EDITABLE_BACKGROUND;

   private Color validForeground = DEFAULT_VALID_FOREGROUND;
   private Color validBackground = DEFAULT_VALID_BACKGROUND;

   private Color errorForeground = Color.black;
   private Color errorBackground = Color.red;

   /**
    * Only -1 turns off the length check in validateValue.
    */
   protected int maxLength = -1;

   /**
    * True when the text was edited since focus was gained or since Enter last notified the
    * listeners.
    */
   private boolean hasChanged;
   protected boolean showTooltipWhenInvalid = true;
   protected String tooltipWhenOK;

   protected boolean settingText;
   protected boolean selectOnEnter;

   private ArrayList<TextChangeListener> listeners = new ArrayList<TextChangeListener>();

   /**
    * Captures the look-and-feel colors of a plain text field once, at class load, in its enabled,
    * disabled and non-editable states.
    */
   static
   {
      JTextField tf = new JTextField();
      DEFAULT_VALID_FOREGROUND = tf.getForeground();
      DEFAULT_VALID_BACKGROUND = tf.getBackground();

      tf.setEnabled(false);
      DEFAULT_DISABLED_FOREGROUND = tf.getForeground();
      DEFAULT_DISABLED_BACKGROUND = tf.getBackground();

      tf.setEnabled(true);
      tf.setEditable(false);
      DEFAULT_NON_EDITABLE_FOREGROUND = tf.getForeground();
      DEFAULT_NON_EDITABLE_BACKGROUND = tf.getBackground();
   }

   public ValidatingTextField()
   {
      this(-1, null);
   }

   public ValidatingTextField(int maxLen, String initValue)
   {
      super(initValue);
      maxLength = maxLen;

      // All three sizes are fixed at 48x24 pixels, so layouts neither grow nor shrink the field.
      super.setMaximumSize(new Dimension(48, 24));
      super.setMinimumSize(new Dimension(48, 24));
      super.setPreferredSize(new Dimension(48, 24));

      getDocument().addDocumentListener(this);
      addKeyListener(this);
      // Needed because setToolTipText below never calls JComponent's version, which is what
      // normally registers a component with ToolTipManager.
      ToolTipManager.sharedInstance().registerComponent(this);
   }
   
   /*
    * (non-Javadoc)
    *
    * @see java.lang.Object#finalize()
    */
   protected void finalize() throws Throwable
   {
      cleanUp();
      super.finalize();
   }

   public void setValidForeground(Color c)
   {
      validForeground = c;
   }

   public void setValidBackground(Color c)
   {
      validBackground = c;
   }

   public void setErrorForeground(Color c)
   {
      errorForeground = c;
   }

   public void setErrorBackground(Color c)
   {
      errorBackground = c;
   }

   public void setShowTooltipWhenInvalid(boolean b)
   {
      showTooltipWhenInvalid = b;
   }

   public boolean getShowTooltipWhenInvalid()
   {
      return showTooltipWhenInvalid;
   }

   public int getMaxLength()
   {
      return maxLength;
   }

   public void setMaxLength(int maxLength)
   {
      this.maxLength = maxLength;
   }

   public void addTextChangeListener(TextChangeListener l)
   {
      if (!listeners.contains(l))
         listeners.add(l);
   }

   public void removeTextChangeListener(TextChangeListener l)
   {
      listeners.remove(l);
   }

   protected void notifyTextChangeListeners(String v)
   {
      List<TextChangeListener> copiedList = null;
      synchronized (listeners)
      {
         // Listeners are called on a copy, so one may add or remove listeners during notification
         // without disturbing the loop.
         copiedList = (ArrayList)listeners.clone();
      }
      for (TextChangeListener listener : copiedList)
         listener.onTextChanged(this, v);
   }

   private void onTextChanged()
   {
      String error = null;

      try
      {
         validateValue(getText());
      }
      catch (Exception e)
      {
         error = e.getMessage();
      }

      // Disabled colors win over validation; an invalid non-editable field keeps the non-editable
      // foreground but gets the error background.
      if (!isEnabled())
      {
         setForeground(DEFAULT_DISABLED_FOREGROUND);
         setBackground(DEFAULT_DISABLED_BACKGROUND);
      }
      else if (error != null)
      {
         setForeground(isEditable() ? errorForeground : DEFAULT_NON_EDITABLE_FOREGROUND);
         setBackground(errorBackground);
      }
      else
      {
         setForeground(isEditable() ? validForeground : DEFAULT_NON_EDITABLE_FOREGROUND);
         setBackground(isEditable() ? validBackground : DEFAULT_NON_EDITABLE_BACKGROUND);
      }

      checkShowTooltip();

      repaint();
   }

   protected void validateValue(String val) throws Exception
   {
      // Example: with maxLength 5, the text abcdef of length 6 throws Value is too long (max 5),
      // which gives the field the error colors and becomes its tooltip.
      if (val != null && val.length() > maxLength && maxLength != -1)
         throw new Exception("Value is too long (max " + maxLength + ")");
   }

   /*
    * (non-Javadoc)
    * 
    * @see javax.swing.text.JTextComponent#getText()
    */
   public String getText()
   {
      return super.getText();
   }

   /*
    * (non-Javadoc)
    * 
    * @see javax.swing.text.JTextComponent#setText(java.lang.String)
    */
   public void setText(String t)
   {
      // Equal text is skipped, so no document event or recoloring happens; null always goes
      // through. With an empty string the flag stays false, so the removal alone revalidates.
      if (t == null || (t != null && !t.equals(getText())))
      {
         // super.setText removes the old text, then inserts the new. The flag silences the
         // removal when an insert follows, so only the insert revalidates.
         settingText = t != null && t.length() > 0;
         super.setText(t);
         settingText = false;
      }
   }

   public boolean isValueValid()
   {
      try
      {
         checkValueValid();
      }
      catch (Exception e)
      {
         return false;
      }
      return true;
   }

   public void checkValueValid() throws Exception
   {
      validateValue(getText());
   }

   protected void checkShowTooltip()
   {
      // Ctrl+F1 is the key stroke ToolTipManager binds on registered components to show the
      // tooltip at once.
      if(showTooltipWhenInvalid && !isValueValid())
         dispatchEvent(new KeyEvent(this, KeyEvent.KEY_PRESSED,
            System.currentTimeMillis(), InputEvent.CTRL_MASK, KeyEvent.VK_F1,
            KeyEvent.CHAR_UNDEFINED));
   }

   /*
    * (non-Javadoc)
    * 
    * @see javax.swing.JComponent#setToolTipText(java.lang.String)
    */
   public void setToolTipText(String text)
   {
      // Stores the text only; getToolTipText returns it while the value is valid or while invalid
      // tooltips are off.
      tooltipWhenOK = text;
   }

   /*
    * (non-Javadoc)
    * 
    * @see javax.swing.JComponent#getToolTipText()
    */
   public String getToolTipText()
   {
      if (showTooltipWhenInvalid)
      {
         try
         {
            validateValue(getText());
         }
         catch (Exception e)
         {
            return e.getMessage();
         }
      }
      return tooltipWhenOK;
   }

   public void setSelectOnEnterEnabled(boolean b)
   {
      selectOnEnter = b;
   }

   public boolean isSelectOnEnterEnabled()
   {
      return selectOnEnter;
   }

   /* ----------------------------------------------------------- */
   /* ------------------------ LISTENERS ------------------------ */
   /* ----------------------------------------------------------- */

   public void changedUpdate(DocumentEvent e)
   {

   }

   public void insertUpdate(DocumentEvent e)
   {
      // Programmatic setText also reaches here, so it too marks the text as changed for the next
      // Enter or focus loss.
      onTextChanged();
      hasChanged = true;
   }

   public void removeUpdate(DocumentEvent e)
   {
      if (!settingText)
      {
         onTextChanged();
         hasChanged = true;
      }
   }

   public void keyTyped(KeyEvent e)
   {
      char c = e.getKeyChar();
      // Enter notifies only if the text changed since the last notification, then clears the flag
      // so a second Enter does nothing.
      if (c == '\n')
      {
         if (hasChanged)
            notifyTextChangeListeners(getText());
         hasChanged = false;
      }
   }

   public void keyPressed(KeyEvent e)
   {
   }

   public void keyReleased(KeyEvent e)
   {
   }

   protected void processFocusEvent(FocusEvent e)
   {
      if (e.getID() == FocusEvent.FOCUS_GAINED)
      {
         // Resetting on focus gain counts only edits made during this focus.
         hasChanged = false;
         if (selectOnEnter)
            selectAll();
         checkShowTooltip();
      }
      else if (e.getID() == FocusEvent.FOCUS_LOST && hasChanged)
         notifyTextChangeListeners(getText());

      // Called last, so registered FocusListeners run after selection and listener notification.
      super.processFocusEvent(e);
   }

   public void cleanUp()
   {
      // Undoes every registration the constructor made and drops the change listeners; finalize
      // also calls this.
      ToolTipManager.sharedInstance().unregisterComponent(this);
      getDocument().removeDocumentListener(this);
      removeKeyListener(this);
      listeners.clear();
   }
}
