package com.ralletor.util.ui;

import com.ralletor.util.ui.cleanable.CleanablePanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DecimalFormat;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

/**
 * JSpinner with an integer number model, a fixed size and right-aligned text that is selected on
 * focus. It can optionally hold back change notifications until the value stops changing.
 */
public class ToolsetSpinner extends JSpinner implements FocusListener, CleanablePanel
{
   /**
    * After the spinner's buttons are released
    * setValue() and notifyChangeListeners methods are called.
    */
   public static final int ADJUST_ON_RELEASE = 1;
   /**
    * When the spinner's buttons are pressed, the setValue() and notifyChangeListeners
    * methods are called many times (at timed intervals).
    */
   public static final int ADJUST_ON_PRESS = 0;
   /**
    * The policy that the setValue() and notifyChangeListeners methods are assigned to.
    */
   private int adjustPolicy = ADJUST_ON_PRESS;

   /**
    * Rebuilt only after the previous timer has fired. While it runs, every change restarts it with
    * the newest value.
    */
   private SetValueTimer timer;

   /**
    * Created on the first focus gain and reused afterwards, always for the text component of that
    * first event.
    */
   private SelectLater selectLaterObj = null;

   /**
    * Creates a new toolset component of a JSpinner class with NumberModel.
    * Automatically sets the dimension.
    * Editable.
    *
    * @param minVal The spinner's minimum value
    * @param maxVal The spinner's maximum value
    */
   public ToolsetSpinner(int minVal, int maxVal)
   {
      this(null, minVal, maxVal, ADJUST_ON_PRESS);
   }

   /**
    * Creates a new toolset component of a JSpinner class with NumberModel.
    * Automatically sets the dimension.
    * Editable.
    *
    * @param listener The spinner's class change listener
    * @param minVal The spinner's minimum value
    * @param maxVal The spinner's maximum value
    */
   public ToolsetSpinner(ChangeListener listener, int minVal, int maxVal)
   {
      this(listener, minVal, maxVal, ADJUST_ON_PRESS);
   }

   /**
    * Creates a new toolset component of a JSpinner class with NumberModel.
    * Automatically sets the dimension.
    * Editable.
    *
    * @param minVal The spinner's minimum value
    * @param maxVal The spinner's maximum value
    * @param adjust The spinner's adjustment policy 
    * (ADJUST_ON_PRESS, ADJUST_ON_RELEASE)
    */
   public ToolsetSpinner(int minVal, int maxVal, int adjust)
   {
      this(null, minVal, maxVal, adjust);
   }

   /**
    * Creates a new toolset component of a JSpinner class with NumberModel.
    * Automatically sets the dimension.
    * Editable.
    *
    * @param listener The spinner's class change listener
    * @param minVal The spinner's minimum value
    * @param maxVal The spinner's maximum value
    * @param adjust The spinner's adjustment policy 
    * (ADJUST_ON_PRESS, ADJUST_ON_RELEASE)
    */
   public ToolsetSpinner(ChangeListener listener, int minVal, int maxVal, int adjust)
   {
      this(listener, minVal, maxVal, adjust, true);
   }

   /**
    * Creates a new toolset component of a JSpinner class with NumberModel.
    * Automatically sets the dimension.
    * Editable.
    *
    * @param listener The spinner's class change listener
    * @param minVal The spinner's minimum value
    * @param maxVal The spinner's maximum value
    * @param adjust The spinner's adjustment policy 
    * (ADJUST_ON_PRESS, ADJUST_ON_RELEASE)
    * @param bGroupingUsed True to use groups when formatting number.
    */
    public ToolsetSpinner(ChangeListener listener, int minVal, int maxVal, 
      int adjust, boolean bGroupingUsed)
   {
      // Starts at minVal with step 1. SpinnerNumberModel throws IllegalArgumentException when
      // minVal is greater than maxVal.
      SpinnerNumberModel model = new SpinnerNumberModel(minVal, minVal, maxVal, 1);
      // setModel installs a matching NumberEditor. The text-field and format lookups below depend
      // on that editor type.
      setModel(model);

      if (listener != null)
         addChangeListener(listener);

      // Any value other than the two constants throws here, so a bad policy fails construction.
      setAdjustmentPolicy(adjust);

      Dimension dim = new Dimension(UIConstants.INPUT_COMPONENT_WIDTH,
         UIConstants.INPUT_COMPONENT_HEIGHT);
      setDimension(dim);
      // Null when the editor is not a NumberEditor. No focus listener is attached then, and focus
      // does not select the text.
      JFormattedTextField ftf = getTextField(this);
      if (ftf != null)
      {
         ftf.setFocusable(true);
         ftf.addFocusListener(this);
         ftf.setHorizontalAlignment(SwingConstants.TRAILING);
      }
      JComponent editor = getEditor();
      if (editor instanceof JSpinner.NumberEditor)
      {
         DecimalFormat df = ((JSpinner.NumberEditor)editor).getFormat();
         // This is the format the editor displays with. With grouping off, 10000 is shown instead
         // of 10,000 in locales that group by comma.
         df.setGroupingUsed(bGroupingUsed);
      }
   }

   /**
    * Sets the alignment of the text in the spinner.
    * This can be one of:
    * <br> SwingConstants.LEFT
    * <br> SwingConstants.RIGHT
    * <br> SwingConstants.CENTER
    * <br> SwingConstants.LEADING
    * <br> SwingConstants.TRAILING
    * 
    * @param alignment The horizontal alignment.
    */
   public void setHorizontalAlignment(int alignment)
   {
      // Unsupported values are rejected here instead of being passed on to the text field.
      if (alignment != SwingConstants.LEFT && alignment != SwingConstants.RIGHT
         && alignment != SwingConstants.CENTER && alignment != SwingConstants.LEADING
         && alignment != SwingConstants.TRAILING)
      {
         throw new IllegalArgumentException("The alignment parameter '" + alignment
            + "' is not supported");
      }

      JFormattedTextField ftf = getTextField(this);
      ftf.setHorizontalAlignment(alignment);
   }

   /**
    * Gets the NumberModel object of the spinner.
    * @return
    */
   private SpinnerNumberModel getSpinnerModel()
   {
      // The cast holds because the constructors install a SpinnerNumberModel. Any other model set
      // later makes it throw ClassCastException.
      return (SpinnerNumberModel)this.getModel();
   }

   /**
    * Sets the policy that the setValue() and notifyChangeListeners methods are
    * assigned to. 
    * When the policy is set to ADJUST_ON_PRESS, the setValue() and notifyChangeListeners 
    * methods are called many times (at timed intervals), 
    * while the spinner's buttons are pressed.
    * When the policy is set to ADJUST_ON_RELEASE, the setValue() and notifyChangeListeners
    * methods are called as soon as the mouse buttons are released.
    * The default value is ADJUST_ON_PRESS.
    * @param pol The adjustment policy.
    * Possible values: <Strong>ADJUST_ON_PRESS</Strong>, <Strong>ADJUST_ON_RELEASE</Strong>
    */
   public void setAdjustmentPolicy(int pol)
   {
      if (pol == ADJUST_ON_PRESS || pol == ADJUST_ON_RELEASE)
         adjustPolicy = pol;
      else
         throw new IllegalArgumentException("Invalid adjustment policy (" + pol + ")");
   }

   /**
    * Gets the adjustment policy
    * @see #setAdjustmentPolicy(int)
    * @return int The adjustment policy.
    */
   public int getAdjustmentPolicy()
   {
      return adjustPolicy;
   }

   /**
    * Sets the minimum value of the spinner to minVal.
    * @param min The spinner's minimum value.
    */
   public void setMinimum(int min)
   {
      this.getSpinnerModel().setMinimum(min);
   }

   /**
    * Gets the minimum value of the spinner.
    * @return int The spinner's minimum value.
    */
   public int getMinimum()
   {
      // The cast needs Integer bounds. setMinimum and setMaximum box their int arguments, which
      // keeps this true.
      Integer in = (Integer)this.getSpinnerModel().getMinimum();
      return in.intValue();
   }

   /**
    * Sets the maximum value of the spinner to maxVal.
    * @param max The spinner's maximum value.
    */
   public void setMaximum(int max)
   {
      getSpinnerModel().setMaximum(max);
   }

   /**
    * Gets the maximum value of the spinner.
    * @return int The spinner's maximum value.
    */
   public int getMaximum()
   {
      Integer in = (Integer)this.getSpinnerModel().getMaximum();
      return in.intValue();
   }

   /**
    * Sets the value of the spinner to value.
    * @param value The spinner's value.
    */
   public void setValue(int value)
   {
      // The int is boxed to Integer, which keeps the cast in getValueAsInt valid.
      this.getSpinnerModel().setValue(value);
   }

   /**
    * Sets the value of the spinner to value.
    * @param value The spinner's value.
    */
   public void setValueAsInt(int value)
   {
      setValue(value);
   }

   /**
    * Gets the value of the spinner's int type.
    * @return int The spinner's value.
    */
   public int getValueAsInt()
   {
      Integer in = (Integer)this.getSpinnerModel().getValue();
      return in.intValue();
   }

   /**
    * Sets the preferred size, maximum size, minimum size of the spinner.
    * @param dim The spinner's dimension.
    */
   public void setDimension(Dimension dim)
   {
      this.setPreferredSize(dim);
      this.setMaximumSize(dim);
      this.setMinimumSize(dim);
   }

   /**
    * Sets the editor's colors.
    * @param editorBkgColor Editor's background color
    * @param editorFontColor Editor's font color
    */
   public void setColors(Color editorBkgColor, Color editorFontColor, 
      Color editorFontDisabledColor)
   {
      JFormattedTextField ftf = getTextField(this);
      if (ftf != null)
      {
         ftf.setBackground(editorBkgColor);
         ftf.setForeground(editorFontColor);
         ftf.setDisabledTextColor(editorFontDisabledColor);
      }
   }

   /**
    * Gets the {@link JFormattedTextField} that is responsible for the editing
    * and display of the spinner.
    * @return The underneath JFormattedTextField.
    */
   public JFormattedTextField getTextField()
   {
      return getTextField(this);
   }

   /**
    * Prints to stderr and returns null when the editor is not a NumberEditor, so callers must
    * check for null.
    */
   protected JFormattedTextField getTextField(JSpinner spinner)
   {
      JComponent editor = spinner.getEditor();
      if (editor instanceof JSpinner.NumberEditor)
      {
         return ((JSpinner.NumberEditor)editor).getTextField();
      }
      else
      {
         System.err.println("Unexpected editor type: " + spinner.getEditor().getClass()
            + " isn't a descendant of DefaultEditor");
         return null;
      }
   }

   /**
    * Calls the setValue and notifyChangeListeners methods, according to the adjustment 
    * policy.
    */
   protected void fireStateChanged()
   {
      // ADJUST_ON_PRESS notifies on every change, including each repeat while an arrow is held.
      // Otherwise every change restarts a timer, and listeners hear once, with the last value,
      // after it expires.
      if (adjustPolicy == ADJUST_ON_PRESS)
         super.fireStateChanged();
      else
      {
         if (timer == null || !timer.isRunning())
         {
            // A new timer is made only when none exists or the last one has fired, so a quick run
            // of steps shares one timer.
            timer = new SetValueTimer()
            {
               public void onTimerExpired()
               {
                  // The qualified call reaches JSpinner's notification, not this override, so
                  // expiry does not restart the timer.
                  ToolsetSpinner.super.fireStateChanged();
               }
            };
         }

         Object v = getValue();
         timer.updateAndRestartTimer(v);
         // The display follows every step at once, even though listeners are told later.
         getTextField().setValue(v);
      }
   }

   /**
    * Deferred select-all. It runs on the event queue after the current focus event has been
    * handled.
    */
   private class SelectLater implements Runnable
   {
      JTextComponent comp;
      SelectLater(JTextComponent src)
      {
         comp = src;
      }
      public void run()
      {
         comp.selectAll();
      }
   }

   public void focusGained(FocusEvent e)
   {
      Object src = e.getSource();
      if (src instanceof JTextComponent)
      {
         if( selectLaterObj == null )
         {
            selectLaterObj = new SelectLater((JTextComponent)src);
         }
         // The runnable is reused for every focus gain. Only the editor's text field carries this
         // listener, so it keeps selecting in that field.
         SwingUtilities.invokeLater(selectLaterObj);
      }
   }

   public void focusLost(FocusEvent e)
   {
   }

   /**
    * Notifies the component to clean up its memory usage.
    */
   public void cleanUp()
   {
   }
}
