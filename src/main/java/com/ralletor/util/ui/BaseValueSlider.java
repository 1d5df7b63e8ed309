package com.ralletor.util.ui;

import com.ralletor.util.Assert;
import com.ralletor.util.ui.cleanable.CleanablePanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Generic Parent class for all Value Sliders. These sliders are composed of the following components:
 * <ul>
 * 		<li>A slider component whose min, max and default values can be modified.</li>
 * 		<li>A label <i>(Optional)</i>.</li>
 * 		<li>An entry field where the desired value can be written.</li>
 * </ul>
 * It is the responsibility of the extending class to return a component that allows
 * and event "shift" between the slider and the entry field (e.g. if the user adjusts the
 * slider the changes need to be propagated to the entry field and vice-versa).
 *
 */
public abstract class BaseValueSlider extends JComponent implements SwingConstants, ChangeListener, MouseListener, CleanablePanel
{
	/** Slider value changes are propagated as soon as they happen */
	public static final int ADJUST_ON_SLIDE = 0;
	/** Slider value changes are propagated when the user releases the thumb*/
	public static final int ADJUST_ON_RELEASE = 1;

	/**
	 * Subclasses must supply the entry component and keep it in step with the slider through
	 * onSliderAdjusting and onValueChanged.
	 */
	protected int min;
	protected int max;
	protected int currentVal;
	protected int defValue;
	protected int orientation;
	
	/** Indicates if value change propagation will be immediate as it slides or only after release */
	protected int policy = ADJUST_ON_SLIDE;

	/** Indicates if user is currently adjusting thumb. Once the mouse is released this is set to false again */
	protected boolean adjusting;
	
	protected JSlider slider;
	/** Indicates if the slider's change listener should skip reacting to a change (since it's being adjusted programmatically)*/
	protected boolean updatingUI;
	/** List of listeners */
	protected List<SliderAdjustmentListener> listeners = new ArrayList<SliderAdjustmentListener>();
	
	private boolean resetOnClickEnabled;
	private JComponent entryField;
	private JLabel label;
	

	/**
	 * Creates the number input field. This field will be added to the UI.
	 * This field will be shown to the user in the preferred size specified.
	 *
	 * @return A component allowing user entry of the desired slider value.
	 */
	protected abstract JComponent createEntryComponent();
	/**
	 * Updates values in the entry field as the slider is being adjusted.
	 * @param value Current slider value
	 */
	protected abstract void onSliderAdjusting(int value);
	/**
	 * Synchronizes value changes between the slider and the entry field.
	 *
	 * @param value Entry field value
	 */
	protected abstract void onValueChanged(int value);
	
	
	/**
	 * Creates a horizontal slider with min= 0, max = 100 and default value of 50.
	 * By default the slider value will change continuously as user drags the
	 * the thumb though the track.
	 */
	protected BaseValueSlider()
	{
		this(HORIZONTAL, 0, 100, 50);
	}
	
	/**
	 * Creates a slider with the given parameters.
	 *
	 * @param orientation Slider orientation (JSlider.HORIZONTAL, JSlider.VERTICAL)
	 * @param minimum Minimum (inclusive)
	 * @param maximum Maximum (inclusive)
	 * @param initialValue Init value
	 *
	* @throws IllegalArgumentException If minimum > maximum or initialValue < minumum or initialValue > maximum
	 */
	protected BaseValueSlider(int orientation, int minimum, int maximum, int initialValue)
	{
		this(orientation, minimum, maximum, initialValue, false);
	}
	
	/**
	 * Creates a slider with the given parameters.
	 *
	 * @param orientation Slider orienation (JSlider.HORIZONTAL, JSlider.VERTICAL)
	 * @param minimum Minimum (inclusive)
	 * @param maximum Maximum (inclusive)
	 * @param initialValue Init value
	 * @param useDecimals Whether the slider uses decimal percentages (e.g. 33.2% or 95.8%). The values
	 * specified should be integer values
	 *
	 * @throws IllegalArgumentException If minimum > maximum or initialValue < minumum or initialValue > maximum
	 */
	protected BaseValueSlider(int orientation, int minimum, int maximum, int initialValue, boolean useDecimals)
	{
		// Min and max are checked before the ×100 scaling, but initialValue is checked against the
		// scaled range and is never scaled itself. Example: 0..100 with useDecimals gives
		// 0..10000, and initialValue 5000 means 50.00.
		if (minimum > maximum)
			throw new IllegalArgumentException("Min value cannot be greater than max value");

		// Increase min and max by 100 if decimal values used
		if (useDecimals)
		{
			minimum *= 100;
			maximum *= 100;
		}

		if (initialValue < minimum || initialValue > maximum)
			throw new IllegalArgumentException("Initial value (" + initialValue + ") must be between min (" + minimum + ") and max value (" + maximum + ").");

		this.orientation = orientation;
		min = minimum;
		max = maximum;
		currentVal = initialValue;
		policy = ADJUST_ON_SLIDE;
		// Must run last: it builds the JSlider from orientation, min, max and currentVal.
		initUI();
	}

	
	protected void finalize() throws Throwable
	{
		cleanUp();
	}
	
	
	/**
	 * Detaches this object from the slider and drops every SliderAdjustmentListener. The cached
	 * slider and entry field instances are kept.
	 */
	public void cleanUp()
	{
		getSlider().removeChangeListener(this);
		getSlider().removeMouseListener(this);
		listeners.clear();
		removeAll();
	}
	
	
	/**
	 * Getter for entry field. This will return the visual mask
	 * that allows the user to input a value via the keyboard
	 *
	 * @return The number input field.
	 */
	protected JComponent getEntryField()
	{
		if (entryField == null)
		{
			entryField = createEntryComponent();
			// Created once, lazily; the 60x25 preferred size is applied only at creation.
			entryField.setPreferredSize(new Dimension(UIConstants.INPUT_COMPONENT_WIDTH, UIConstants.INPUT_COMPONENT_HEIGHT));
		}
		return entryField;
	}

	/**
	 * Initializes the GUI.
	 */
	private void initUI()
	{
		setLayout(new GridBagLayout());

		label = createLabel();

		// The optional label shifts the slider and field by one cell. Only the entry field has
		// weight 1, so it takes any extra space.
		if (orientation == HORIZONTAL)
		{
			int x = 0;
			if (label != null)
				add(label, new GridBagConstraints(x++, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 4), 0, 0));

			add(getSlider(), new GridBagConstraints(x++, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			add(getEntryField(), new GridBagConstraints(x++, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		}
		else
		{
			int y = 0;
			if (label != null)
				add(label, new GridBagConstraints(0, y++, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 4, 0), 0, 0));

			add(getSlider(), new GridBagConstraints(0, y++, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
			add(getEntryField(), new GridBagConstraints(0, y++, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(10, 0, 0, 0), 0, 0));
		}
	}

	/**
	 * Sets the background color for all sub-components and containers
	 * used in this JPanel
	 * 
	 * @param c the background color to be set
	 */
	public void setBackground(Color c)
	{
		super.setBackground(c);
		// Recolors children and grandchildren only; deeper components keep their colors.
		Component[] compArray = getComponents();
		for (int i=0; (compArray != null) && (i < compArray.length); i++)
		{
			compArray[i].setBackground(c);
			if ( compArray[i] instanceof Container )
			{
				Component[] subCompArray = ((Container) compArray[i]).getComponents();
				for (int j=0; (subCompArray != null) && (j < subCompArray.length); j++)
				{
					subCompArray[j].setBackground(c);
				}
			}
		}
	}

	/**
	 * Sets the foreground color for all sub-components and containers
	 * used in this JPanel
	 * 
	 * @param c the foreground color to be set
	 */
	public void setForeground(Color c)
	{
		super.setForeground(c);
		Component[] compArray = getComponents();
		for (int i=0; (compArray != null) && (i < compArray.length); i++)
		{
			compArray[i].setForeground(c);
			if ( compArray[i] instanceof Container )
			{
				Component[] subCompArray = ((Container) compArray[i]).getComponents();
				for (int j=0; (subCompArray != null) && (j < subCompArray.length); j++)
				{
					subCompArray[j].setForeground(c);
				}
			}
		}
	}
	
	/**
	 * Control whether tick marks are painted on this slider.
	 *
	 * Default is false.
	 *
	 * @param paintTicks	Whether or not tick marks will be painted.
	 * @param majorSpacing  Space between major ticks
	 * @param minorSpacing  Space between minor ticks
	 */
	public void setPaintTicks(boolean paintTicks, int majorSpacing, int minorSpacing)
	{
		// Spacing is set before painting is turned on, so the first paint already uses the new
		// ticks.
		getSlider().setMajorTickSpacing(majorSpacing);
		getSlider().setMinorTickSpacing(minorSpacing);

		getSlider().setPaintTicks(paintTicks);
	}

	/**
	 * Sets thumb snapping for the slider track. The thumb will snap to the nearest ticks
	 * as value changes.
	 *
	 * @param snap	whether the thumb will snap to ticks as it moves
	 * @see #setPaintTicks
	 */
	public void setSnapToTicks(boolean snap)
	{
		getSlider().setSnapToTicks(snap);
	}

	/**
	 * Sets labels for the slider at the specified values
 	 *
	 * @param labels The labels to use (null will clear them)
	 */
	public void setPaintLabels(Dictionary<Integer, JComponent> labels)
	{
		getSlider().setLabelTable(labels);
		if (labels != null)
			getSlider().setPaintLabels(true);
		else
			getSlider().setPaintLabels(false);
	}

	/**
	 * Sets whether double clicking resets the slider's value to its default
	 *
	 * @param b Whether double click reset is enabled.
	 * @param defaultValue Default slider position
	 *
	 * @throws IllegalArgumentException If the default value is not within the range
	 */
	public void setResetOnDoubleClickEnabled(boolean b, int defaultValue)
	{
		// Checked against the current min and max, so change the range before setting a default
		// outside the old one.
		if (defaultValue < min || defaultValue > max)
			throw new IllegalArgumentException("Default value is out of range");

		resetOnClickEnabled = b;
		defValue = defaultValue;
	}

	/**
	 * @return <code>true</code> if double clicking the slider resets its value to the default.
	 * @see #setResetOnDoubleClickEnabled
	 */
	public boolean isResetOnDoubleClickEnabled()
	{
		return resetOnClickEnabled;
	}

	/**
	 * Getter for default slider value
	 *
	 * @return Default slider value
	 */
	public int getDefaultValue()
	{
		return defValue;
	}


	/**
	 * Updates the slider position and will notify any listeners subscribed to this component.
	 *
	 * @param val New slider position
	 */
	public void setValue(int val)
	{
		// Validate int range
		val = Math.min(max, Math.max(val, min));
		// Order matters: move the slider silently, then update the entry field, then notify
		// listeners. Listeners fire even when the clamped value is unchanged.
		adjustValue(val);
		onValueChanged(val);
		fireSliderAdjusted();
	}
	
	/**
	 * Returns the slider current value.
	 *
	 * @return Current value.
	 */
	public int getValue()
	{
		return currentVal;
	}
	
	
	/**
	 * Adjusts slider value, but does not affect other components. This method will update the current
	 * slider value and adjust the slider position (but not its appearance). Unlike setValue(), this method
	 * will not trigger any action.
	 *
	 * @param value New value to set
	 */
	protected void adjustValue(int value)
	{
		currentVal = value;
		// JSlider.setValue fires stateChanged synchronously; this flag makes stateChanged ignore
		// that programmatic change.
		updatingUI = true;
		getSlider().setValue(value);
		updatingUI = false;
	}

	
	/**
	 * Method to set the maximum value in the slider range.
	 *
	 * @see #getMaximum
	 *
	 * @param max maximum value in slider range.
	 */
	public void setMaximum(int max)
	{
		// Requires max strictly greater than min, although the constructor accepts min == max.
		Assert.assertTrue(max > min, "Max value should be greater than min value.");
		this.max = max;
		getSlider().setMaximum(max);
	}


	/**
	 * Returns the slider's maximum value.
	 *
	 * @return an int representing the maximum value of the slider
	 * @see #setMaximum
	 */
	public int getMaximum()
	{
		return max;
	}

	
	/**
	 * Method to set the minimum value in the slider range.
	 *
	 * @see #getMinimum
	 *
	 * @param min minimum value in slider range.
	 */
	public void setMinimum(int min)
	{
		Assert.assertTrue(min < max, "Min value should be less than max value.");
		this.min = min;
		getSlider().setMinimum(min);
	}


	/**
	 * Returns the slider's minimum value.
	 *
	 * @return an int representing the minimum value of the slider
	 * @see #setMinimum
	 */
	public int getMinimum()
	{
		return min;
	}

	/**
	 * Sets the policy defining what should happen when the thumb is being dragged. We could either update
	 * the value as the slider is being adjusted or once the user has released the thumb.
	 *
	 * @param adjustmentPolicy ADJUST_ON_SLIDE, ADJUST_ON_RELEASE
	 * 
	 * @see #getAdjustPolicy
	 * @throws IllegalArgumentException If invalid policy is specified (anything but ADJUST_ON_RELEASE, ADJUST_ON_SLIDE)
	 */
	public void setAdjustPolicy(int adjustmentPolicy)
	{
		if (adjustmentPolicy == ADJUST_ON_RELEASE || adjustmentPolicy == ADJUST_ON_SLIDE)
			policy = adjustmentPolicy;
		else
			throw new IllegalArgumentException("Given policy '" + adjustmentPolicy + "' is not supported.");
	}

	/**
	 * Getter for current adjustment policy.
	 *
	 * @return ADJUST_ON_SLIDE, ADJUST_ON_RELEASE
	 * @see #setAdjustPolicy
	 */
	public int getAdjustPolicy()
	{
		return policy;
	}

	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		getSlider().setEnabled(b);
		
		if (label != null)
			label.setEnabled(b);
		
		getEntryField().setEnabled(b);
	}
	
	/**
	 * Sets preferred slider size
	 *
	 * @param d Preferred size
	 */
	public void setPreferredSliderSize(Dimension d)
	{
		getSlider().setPreferredSize(d);
		getSlider().setMaximumSize(d);
	}

	public Dimension getPreferredSliderSize()
	{
		return getSlider().getPreferredSize();
	}
	
	/**
	 * Method to return the JSlider contained in this BaseValueSlider
	 *
	 * @see #setMaximum
	 * @see #setMinimum
	 *
	 * @return The JSlider associated with this BaseValueSlider
	 */
	public JSlider getSlider()
	{
		if (slider == null)
		{
			// Built from the fields as they are on first call; later changes to orientation do not
			// affect it.
			slider = new JSlider(orientation, min, max, currentVal)
			{
				public Dimension getMinimumSize()
				{
					Dimension d = null;
					
					// Under that look and feel the preferred size is reported as the minimum, so
					// the grid layout cannot shrink the slider below it.
					if (UIManager.getLookAndFeel().getName().compareTo("Mac OS X") == 0)
						d = super.getPreferredSize(); // use the preferred size as minimum under the Mac OS X look and feel
					else
						d = super.getMinimumSize();
					
					return d;
				}
			};
			
			slider.addChangeListener(this);
			slider.addMouseListener(this);
		}
		return slider;
	}
	
	
	public void setOpaque(boolean bln)
	{
		super.setOpaque(bln);
		
		if (label != null)
			label.setOpaque(bln);
		
		getSlider().setOpaque(bln);
		getEntryField().setOpaque(bln);
	}
	
	/**
	 * Sets whether the entry field will be displayed or not.
	 *
	 * @param b Entry field display
	 * @see #isEntryFieldVisible
	 */
	public void setEntryFieldVisible(boolean b)
	{
		getEntryField().setVisible(b);
		repaint();
	}

	public boolean isEntryFieldVisible()
	{
		return getEntryField().isVisible();
	}

	/**
	 * Inverts the slider.
	 * 
	 * @param inverted True to set the invert flag.
	 */
	public void setInverted(boolean inverted)
	{
		getSlider().setInverted(inverted);
		updateUI();
	}
	
	/**
	 * Return true if the slider is inverted.
	 *
	 * @return True if inverted
	 * @see #setInverted
	 */
	public boolean isInverted()
	{
		return getSlider().getInverted();
	}
	
	/**
	 * Allows subclasses to rebuild the UI after modifying slider and entry field parameters
	 * (i.e. max/min entry field or max/min slider values).
	 */
	protected void redoUI()
	{
		removeAll();
		// Reuses the cached slider and entry field; only the layout is rebuilt.
		initUI();
	}
	
	
	private void sliderAdjusted(boolean fire)
	{
		// Changes are ignored while the slider is disabled. updatingUI stays set during
		// onSliderAdjusting, so values the entry field writes back into the slider do not re-enter
		// here.
		if (!updatingUI && getSlider().isEnabled())
		{
			updatingUI = true;
			currentVal = getSlider().getValue();
			onSliderAdjusting(currentVal);
			updatingUI = false;
			
			if (fire)
				fireSliderAdjusted();
		}
	}
	
	
	/**
	 * Adds a listener that will be notified when the slider changes value.
	 *
	 * @param l Any SliderAdjustmentListener
	 */
	public void addAdjustmentListener(SliderAdjustmentListener l)
	{
		// Duplicates are ignored, so each listener is notified once per change.
		if (!listeners.contains(l))
			listeners.add(l);
	}

	/**
	 * Removes the specified SliderAdjustmentListener from the listener list.
	 *
	 * @param l Any SliderAdjustmentListener
	 */
	public void removeAdjustmentListener(SliderAdjustmentListener l)
	{
		listeners.remove(l);
	}
	
	/**
	 * Notifies all listeners that the slider has adjusted and updated its slider value.
	 */
	protected void fireSliderAdjusted()
	{
		for (int i = 0; i < listeners.size(); i++)
		{
			SliderAdjustmentListener l = listeners.get(i);
			l.sliderAdjusted(this, currentVal);
		}
	}

	/////////////////////////////////
	//	Listeners
	/////////////////////////////////
	
	public void stateChanged(ChangeEvent e)
	{
		if (!updatingUI && e.getSource() == getSlider())
		{
			// Propagate changes as soon as they happen?
			if (policy == ADJUST_ON_SLIDE)
			{
				// Will only send event if value different from previous
				sliderAdjusted( (currentVal != getSlider().getValue()) );
			}
			else // Policy is ADJUST_ON_RELEASE. Only fire event if mouse not being pressed.
			{
				// While the thumb is held, currentVal and the entry field still track the slider,
				// but listeners wait for mouseReleased. Changes made without the mouse fire at
				// once.
				sliderAdjusted( (!adjusting) );
			}
		}
	}

	/////////////////////////////////
	//	Mouse listener
	/////////////////////////////////
		
	public void mouseReleased(MouseEvent e)
	{
		if (e.getSource() == getSlider())
		{
			// Cleared before notifying, so a stateChanged arriving later is not held back.
			adjusting = false;
			if (policy == ADJUST_ON_RELEASE)
				sliderAdjusted(true);
		}
	}
	
	public void mousePressed(MouseEvent e)
	{
		if (e.getSource() == getSlider())
			adjusting = true;
	}
	
	public void mouseClicked(MouseEvent e)
	{
		// Goes through setValue, so a reset also updates the entry field and notifies listeners.
		if (e.getClickCount() > 1 && isResetOnDoubleClickEnabled())
			setValue(defValue);
	}

	public void mouseEntered(MouseEvent e){}
	public void mouseExited(MouseEvent e){}

	
	/**
	 * Method to create the JLabel.  Subclasses can override this to provide a different
	 * JLabel or text.
	 *
	 * @return Returns the label component for this BaseValueSlider.
	 */
	protected JLabel createLabel()
	{
		return null;
	}
}
