package com.ralletor.util.ui;

/**
 * Interface to notify users that the value of a BaseValueSlider has changed.
 *
 */
public interface FloatSliderAdjustmentListener {
    
    /**
     * Slider has adjusted its value.
     * @param source the BaseValueSlider that originated the event.
     * @param newValue the new value of the slider.
     */
    public void floatSliderAdjusted (BaseValueSlider source, float newValue);

}
