package com.ralletor.util.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Slider that represents a float value, instead of an integer.
 * For this, an optimization of the slider is to optimize it with the default DECIMAL_COEFFICIENT,
 * which is 100. This means it can adjust in steps of 0.01. If you would like to have
 * in steps of 0.001, the a DECIMAL_COEFFICIENT of 1000 should be optimal.
 */
public class FloatSlider extends BaseValueSlider
                         implements TextChangeListener,
                                    FocusListener,
                                    ActionListener {
        
    private static final long serialVersionUID = -927691963758816384L;

    /** Field for modifying the float slider value. */
    protected DecimalValidatingTextField field;
    
    /** Coefficient that translates the slider integer value's precision to float-like value.
     * This default will result in float steps of 0.01
     */
    public static final int DECIMAL_COEFFICIENT = 100;

    /**
     * Creates a float slider.
     * @param orientation Orientation of the slider. (e.g. JSlider.HORIZONTAL)
     * @param minimum Minimum value
     * @param maximum Maximum value
     * @param valueToSelect Value that needs to be selected as start.
     * NOTE: this value is not modified, but used as starting value for the slider.
     */
    public FloatSlider (int orientation, int minimum, int maximum, float valueToSelect) {
        // The slider works in integer steps of 1/DECIMAL_COEFFICIENT, so the start value is scaled
        // and truncated toward zero, e.g. 1.257 becomes 125 (1.25).
        super (orientation, minimum, maximum, (int)(valueToSelect*DECIMAL_COEFFICIENT), true);
        int tmp = (int)(valueToSelect*DECIMAL_COEFFICIENT);
        field.setValue(valueToSelect);
        adjustValue(tmp);
    }
    
    public void setHorizontalAlignment(int alignment) {
        field.setHorizontalAlignment(alignment);
    }
    
    /**
     * Changes the value to a new value.
     * @param valueToSet the new value
     */
    public void setValue(float valueToSet) {
        // Scaling truncates toward zero, e.g. 2.349 becomes 234, which the field reads back as
        // 2.34.
        int tmp = (int)(valueToSet*DECIMAL_COEFFICIENT);
        // The clamp is in slider units. The field below still gets the float exactly as passed.
        tmp = Math.min(this.max, Math.max(tmp, this.min));
        field.setValue(valueToSet);
        adjustValue(tmp);
        // The field is refreshed from currentVal, and then the float listeners are notified.
        onValueChanged(tmp);
        fireSliderAdjusted();
    }
        
    /**
     * The field is built only once and reused on later calls. The bounds use integer division,
     * e.g. a min of 150 slider units becomes 1.
     */
    protected JComponent createEntryComponent () {
        if (field == null) {
            field = new DecimalValidatingTextField (
                    Integer.valueOf(min / DECIMAL_COEFFICIENT),
                    Integer.valueOf(max / DECIMAL_COEFFICIENT),
                    Integer.valueOf(currentVal));
            field.addFocusListener(this);
            field.addActionListener(this);
            field.addTextChangeListener(this);
        }
        return field;
    }
    
    public void setPaintTicks(boolean paint, int major, int minor) {
        // Tick spacing is given in float units, e.g. major 1 becomes 100 slider units.
        super.setPaintTicks(paint, major*DECIMAL_COEFFICIENT, minor*DECIMAL_COEFFICIENT);
    }
    
    /**
     * After this the field is null, so any later call that touches it throws NullPointerException.
     * Don't use the slider after cleanUp.
     */
    public void cleanUp() {
        super.cleanUp();
        field.removeTextChangeListener(this);
        field.removeFocusListener(this);
        field.removeActionListener(this);
        field = null;
    }

    /**
     * @param max the new maximum value.
     */
    public void setMaximum(int max) {
        // The bound is whole float units, e.g. 5 becomes 500 on the slider. The field keeps the
        // unscaled 5.
        super.setMaximum(max*DECIMAL_COEFFICIENT);
        field.setMaxValue(max);
    }
    
    /**
     * @param minimum The new minimum value.
     */
    public void setMinimum(int minimum) {
        super.setMinimum(minimum*DECIMAL_COEFFICIENT);
        field.setMinValue(minimum);
    }
    
    /**
     * @see ValidatingComponent#isValueValid()
     */
    public boolean isValueValid() {
        return field.isValueValid();
    }
            
    /* (non-Javadoc)
     * @see TextChangeListener#onTextChanged(ValidatingTextField, java.lang.String)
     */
    public void onTextChanged(ValidatingTextField source, String newValue) {
        // updatingUI stops this handler from running again while it pushes the typed value into
        // the slider.
        if (!updatingUI) {
            updatingUI = true;
            int tmp = (int)(field.getValue() * DECIMAL_COEFFICIENT);
            slider.setValue(tmp);
            boolean fire = (currentVal != tmp);
            currentVal = tmp;
            updatingUI = false;
            // Listeners run only on a real change, and only after updatingUI is cleared, so they
            // may set a new value themselves.
            if (fire) {
                fireSliderAdjusted();
            }
        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == field) {
            int tmp = (int)(field.getValue() * DECIMAL_COEFFICIENT);
            setValue (tmp);
        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
     */
    public void focusGained(FocusEvent e) {
        Object source = e.getSource();
        if (source == field) {
            // Selecting all on focus lets typing replace the whole value.
            field.selectAll();
        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
     */
    public void focusLost(FocusEvent e) {
        // do nothing.
    }    
    
    
    /* (non-Javadoc)
     * @see BaseValueSlider#onSliderAdjusting(int)
     */
    protected void onSliderAdjusting(int newValue) {
        onValueChanged(newValue);
    }
    
    /** 
     * Updates UI and fires events to update the value in the field.
     */
    protected void onValueChanged(int newValue) {
        updatingUI = true;
        // The task runs later on the event dispatch thread and shows currentVal as it is at that
        // moment, e.g. 234 is shown as 2.34.
        SwingUtilities.invokeLater(
                new Thread() {
                    public void run() {
                        float fValue = currentVal / (float)DECIMAL_COEFFICIENT;
                        field.setValue(fValue);
                        field.updateUI();
                    }
                });
        updatingUI = false;
    }
     

    /**
     * Registers a listener that is notified when the float value changes.
     * @param floatListener the listener to add.
     */
    public void addFloatAdjustmentListener(FloatSliderAdjustmentListener floatListener) {
        // Adding the same listener twice has no effect.
        if (!floatListeners.contains(floatListener)) {
            floatListeners.add(floatListener);
        }
    }
    
    /**
     * @throws IllegalStateException: addFloatAdjustmentListener should be used!
     */
    public void addAdjustmentListener(SliderAdjustmentListener l) {
        // Integer-valued listeners are always rejected, because values reach listeners only as
        // floats.
        throw new IllegalStateException("A FloatSlider should not use a SliderAdjustmentListener, but a FloatSliderAdjustmentListener.");
    }
    
    protected List<FloatSliderAdjustmentListener> floatListeners = new ArrayList<FloatSliderAdjustmentListener>();

    /**
     * Send an event to the {@link #floatListeners}.
     */
    protected void fireSliderAdjusted() {
        // Each listener gets currentVal divided by DECIMAL_COEFFICIENT, e.g. 234 is sent as 2.34.
        for (int i = 0; i < floatListeners.size(); i++) {
            FloatSliderAdjustmentListener l = floatListeners.get(i);
            l.floatSliderAdjusted(this, currentVal / (float)DECIMAL_COEFFICIENT);
        }
    }

}
