package com.ralletor.util.ui;

/**
 * Interface for classes that want to listen
 * to movements of a Slider.
 */

public interface SliderAdjustmentListener {
  /**
   * Called when the slider was adjusted.
   * @param slider slider that was adjusted.
   * @param adjustment adjustment of the slider as an integer value.
   */
  public void sliderAdjusted(final BaseValueSlider slider, final int adjustment);
}
